package com.valneZa.epaper.domain.editions.loading

import ch.tcs.android.di.scope.ActivityScope
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.domain.editions.EditionStatusManager
import javax.inject.Inject

/**
 * The supplements the edition preview offers. They are not rows of the editions list, so their
 * status and download state are kept current through this proxy.
 */
@ActivityScope
class SupplementLoadingProxy @Inject constructor(private val editionStatusManager: EditionStatusManager) {

    private val supplements = linkedMapOf<String, RefinedLightEdition>()

    fun addSupplements(editions: List<RefinedLightEdition>) {
        editions.forEach { supplements[it.editionId] = it }
    }

    fun getSupplement(editionId: String): RefinedLightEdition? = supplements[editionId]

    fun refreshStatuses() {
        supplements.values.forEach { editionStatusManager.refreshStatus(it) }
    }
}
