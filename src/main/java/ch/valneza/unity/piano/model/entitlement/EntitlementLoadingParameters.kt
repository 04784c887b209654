package ch.valneza.unity.piano.model.entitlement

/**
 * What the app knows about the user's access, sent with entitlement loads and composer requests.
 * A logged-out user is identified by the device id (userCs), a logged-in one by the external
 * (OIDC) user id.
 */
data class EntitlementLoadingParameters(
    val userCs: String = "",
    val userExternalId: String? = null,
    val userReaderBuyer: String = "no",
    val includePrivileges: String = "yes",
    val stopCompareToken: String = "no",
    val subscription: String = "",
    val paperPurchaseToken: Boolean = false,
    val accessGrantedFromPaper: Boolean = false,
    val googleSubscriptionProductID: String? = null,
    val googleSubscriptionPurchaseToken: String? = null
) {
    /**
     * The parameters as name/value pairs in declaration order; unset (null or empty) values are
     * left out.
     */
    internal fun toMap(): Map<String, String> = linkedMapOf(
        "userCs" to userCs,
        "userExternalId" to userExternalId,
        "userReaderBuyer" to userReaderBuyer,
        "includePrivileges" to includePrivileges,
        "stopCompareToken" to stopCompareToken,
        "subscription" to subscription,
        "paperPurchaseToken" to paperPurchaseToken.toString(),
        "accessGrantedFromPaper" to accessGrantedFromPaper.toString(),
        "googleSubscriptionProductID" to googleSubscriptionProductID,
        "googleSubscriptionPurchaseToken" to googleSubscriptionPurchaseToken
    ).filterValues { !it.isNullOrEmpty() }.mapValues { it.value!! }
}
