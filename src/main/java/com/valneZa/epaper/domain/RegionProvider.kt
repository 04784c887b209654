/*
 * Keeps the app's region list in memory and stores the chosen region ids in CustomPreferences: one
 * for the current region and one for the archive. The list starts empty, so the getters return
 * nothing until setRegions has run. setRegions and updateDefaultRegion change the default flags on
 * the shared RegionModel objects. Archive lookups add extra regions from remote config and return
 * flagged copies instead of changing those objects.
 */
package com.valneZa.epaper.domain

import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.misc.preferences.CustomPreferences
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RegionProvider @Inject constructor(
    private val customAppPreference: CustomPreferences,
    private val firebaseConfigValuesProvider: FirebaseConfigValuesProvider
) {
    private var regions = mutableListOf<RegionModel>()

    // Regular regions plus the additional archive regions from the remote config
    private fun getAllPossibleRegions(): List<RegionModel> {
        val customRegions = firebaseConfigValuesProvider.getAdditionalArchiveRegions()
                ?.mapNotNull { customRegion -> customRegion?.takeIf { it.regionId != null && it.regionName != null }?.let { RegionModel(it.regionId!!, it.regionName!!, "", "", false) } }

        if (customRegions.isNullOrEmpty()) {
            // Returns the live list itself. Otherwise the list is copied before extra regions are
            // added, so regions never grows.
            return regions
        }

        return regions.toMutableList().apply { addAll(customRegions) }
    }

    private fun getArchiveRegionId(): String {
        val archiveRegion = customAppPreference.archiveRegion
        if (archiveRegion.isEmpty()) {
            // With no archive region stored, the archive view follows the currently selected
            // region.
            return customAppPreference.selectedRegion
        }
        return archiveRegion
    }

    private fun saveCurrentDefaultRegionAsSelected(value: MutableList<RegionModel>) {
        // findLast picks the last flagged region if several are flagged. If none is flagged,
        // nothing is saved.
        val defaultRegion = value.findLast { it.default }

        defaultRegion?.let {
            customAppPreference.setSelectedRegion(it.regionId)
        }
    }

    fun getArchiveRegion(): RegionModel? {
        val archiveRegionId = getArchiveRegionId()
        return getAllPossibleRegions().firstOrNull { it.regionId == archiveRegionId }
    }

    fun getCurrentRegion(): RegionModel? {
        return regions.firstOrNull { it.default }
    }

    fun getRegionForId(regionId: String): RegionModel? {
        return getAllPossibleRegions().find { it.regionId == regionId }
    }

    fun getRegions(isForArchive: Boolean = false): MutableList<RegionModel> {
        if (isForArchive) {
            val selectedRegionId = getArchiveRegionId()
            // Works on copies, so archive flags never touch the shared models. For example, with
            // regions a (default) and b and archive id "b", the result is a=false, b=true while
            // regions keeps a as default.
            return getAllPossibleRegions().map { region -> region.copy(default = region.regionId == selectedRegionId) }.toMutableList()
        }
        // Returns the live list, so changes made by the caller affect this provider.
        return regions
    }

    fun setRegions(value: MutableList<RegionModel>) {
        regions = value
        val selectedRegionId = customAppPreference.selectedRegion

        // With no stored selection, the incoming default is adopted and the flags are left as they
        // came.
        if (customAppPreference.selectedRegion.isEmpty()) {
            saveCurrentDefaultRegionAsSelected(value)
            return
        }

        val currentRegion =
            value.findLast { it.regionId == selectedRegionId }

        // If the stored id is not in the new list, the list's own default becomes the selection.
        // Otherwise the stored choice wins and the passed-in models' flags are rewritten to match
        // it.
        if (currentRegion == null) {
            saveCurrentDefaultRegionAsSelected(value)
        } else {
            regions.forEach {
                it.default = it.regionId == selectedRegionId
            }
        }
    }

    fun updateArchiveRegion(regionId: String) {
        customAppPreference.setArchiveRegion(regionId)
    }

    fun updateDefaultRegion(regionId: String) {
        // An id missing from the list clears every flag, but it is still saved as the selection.
        regions.forEach {
            it.default = it.regionId == regionId
        }
        customAppPreference.setSelectedRegion(regionId)
    }
}
