package com.valneZa.epaper.domain.editions

import com.valneZa.epaper.config.model.RefinedEditionStatus
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.local.SupplementPair
import com.valneZa.epaper.data.models.network.Edition
import com.valneZa.epaper.data.models.network.LightEdition
import com.valneZa.epaper.domain.account.AuthManager
import com.valneZa.epaper.domain.download.EditionDownloadManager
import com.valneZa.epaper.domain.inapp.billing.EditionPassChecker
import com.valneZa.epaper.misc.extensions.model.getStoreProduct
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Decides what the user can do with an edition: read it (downloaded), download it (free, paywall
 * off, subscription or bought), or buy it.
 */
@Singleton
class EditionStatusManager @Inject constructor(
    private val authManager: AuthManager,
    private val editionPassChecker: EditionPassChecker,
    private val downloadManager: EditionDownloadManager
) {

    fun isHaveAccessToEdition(storeProductId: String): Boolean =
        authManager.isPaywallDisabled || authManager.isUserHaveSubscription || authManager.isUserWebSubscriber ||
            (storeProductId.isNotEmpty() && editionPassChecker.getBoughtProducts().contains(storeProductId))

    /**
     * Null for an edition without id. isOffline marks editions read from the cache instead of the
     * server.
     */
    fun refine(edition: LightEdition, isOffline: Boolean): RefinedLightEdition? {
        val editionId = edition.editionId ?: return null
        val storeProductId = Edition(editionId = editionId, storeProducts = edition.storeProducts).getStoreProduct()?.productId
        val supplements = edition.supplements.orEmpty().mapNotNull { supplement ->
            refine(supplement, isOffline)?.let { SupplementPair(supplement, it) }
        }
        val initialStatus = if (isOffline) RefinedEditionStatus.OFFLINE else RefinedEditionStatus.AVAILABLE
        return RefinedLightEdition(editionId, edition.name ?: "", edition.date ?: "", edition.previewUrl, storeProductId,
            edition.isFree, initialStatus, supplements.toMutableList()).also { refreshStatus(it) }
    }

    /**
     * Recomputes the status after a login, purchase, download or deletion; offline editions stay
     * offline unless they are on the device.
     */
    fun refreshStatus(edition: RefinedLightEdition) {
        val editionId = edition.editionId
        edition.editionStatus = when {
            downloadManager.isDownloading(editionId) -> RefinedEditionStatus.DOWNLOADING
            downloadManager.isDownloaded(editionId) -> RefinedEditionStatus.DOWNLOADED
            edition.editionStatus == RefinedEditionStatus.OFFLINE -> RefinedEditionStatus.OFFLINE
            edition.isFree || isHaveAccessToEdition(edition.storeProductId ?: "") -> RefinedEditionStatus.AVAILABLE
            else -> RefinedEditionStatus.PURCHASE
        }
        edition.downloadProgress = downloadManager.getProgress(editionId)
    }
}
