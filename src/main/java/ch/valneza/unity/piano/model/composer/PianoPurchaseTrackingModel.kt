package ch.valneza.unity.piano.model.composer

/**
 * A store purchase as reported to Piano.
 */
data class PianoPurchaseTrackingModel(
    val productId: String,
    val purchaseToken: String,
    val isAutoRenewing: Boolean,
    val packageName: String,
    val orderId: String?,
    val signature: String
)
