package com.valneZa.epaper.domain.firebase

import com.valneZa.epaper.data.models.config.RegionConfig
import com.valneZa.epaper.data.models.config.WebPagesModelConfig
import com.valneZa.epaper.data.models.local.AdditionalArchiveRegion
import com.valneZa.epaper.data.models.local.MenuAdditionalPage
import com.valneZa.epaper.data.models.local.RemovedCategoryAlert
import com.valneZa.epaper.data.models.local.SunsetConfig
import com.valneZa.epaper.misc.converters.ObjectToStringConverter
import javax.inject.Inject

/**
 * Typed remote config values. Each value is read from the activated remote config at call time, so a call
 * after a fetch sees the new values. Structured values are JSON text in their key; a missing key, or text
 * that does not parse, gives null.
 */
class FirebaseConfigValuesProvider @Inject constructor(
    private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager,
    private val objectToStringConverter: ObjectToStringConverter
) {

    /**
     * Product id replacements for single editions: each key found in a product id is replaced by its value.
     */
    @Suppress("UNCHECKED_CAST")
    val singleEditionIDReplacing: Map<String, String>?
        get() = parse(KEY_SINGLE_EDITION_ID_REPLACING, Map::class.java) as Map<String, String>?

    val webPagesModelConfig: WebPagesModelConfig?
        get() = parse(KEY_WEB_PAGES, WebPagesModelConfig::class.java)

    fun getSunsetConfig(): SunsetConfig? = parse(KEY_SUNSET_CONFIG, SunsetConfig::class.java)

    /**
     * Null or empty when no PIN guards the hidden settings.
     */
    fun getHiddenSettingsPin(): String? = firebaseRemoteConfigManager.getParameterByKey(KEY_HIDDEN_SETTINGS_PIN)

    /**
     * Whether the reading mode switch is offered; off unless the value is "true".
     */
    fun getReadingModeStatus(): Boolean =
        firebaseRemoteConfigManager.getParameterByKey(KEY_READING_MODE) == "true"

    /**
     * Name of the linked news app shown in the menu; null or empty hides the entry.
     */
    fun getNNAppName(): String? = firebaseRemoteConfigManager.getParameterByKey(KEY_NEWS_APP_NAME)

    fun getMenuAdditionalPageItems(): List<MenuAdditionalPage?>? =
        parse(KEY_MENU_ADDITIONAL_PAGES, Array<MenuAdditionalPage>::class.java)?.toList()

    fun getAdditionalArchiveRegions(): List<AdditionalArchiveRegion?>? =
        parse(KEY_ADDITIONAL_ARCHIVE_REGIONS, Array<AdditionalArchiveRegion>::class.java)?.toList()

    fun getRegionConfigs(): List<RegionConfig>? =
        parse(KEY_REGION_CONFIGS, Array<RegionConfig>::class.java)?.filterNotNull()

    fun getRemovedCategoryAlerts(): List<RemovedCategoryAlert>? =
        parse(KEY_REMOVED_CATEGORY_ALERTS, Array<RemovedCategoryAlert>::class.java)?.filterNotNull()

    private fun <T> parse(key: String, clazz: Class<T>): T? =
        objectToStringConverter.fromString(firebaseRemoteConfigManager.getParameterByKey(key), clazz)

    companion object {
        const val KEY_SUNSET_CONFIG = "sunsetConfig"
        const val KEY_HIDDEN_SETTINGS_PIN = "hiddenSettingsPin"
        const val KEY_READING_MODE = "readingModeEnabled"
        const val KEY_NEWS_APP_NAME = "newsAppName"
        const val KEY_MENU_ADDITIONAL_PAGES = "menuAdditionalPages"
        const val KEY_ADDITIONAL_ARCHIVE_REGIONS = "additionalArchiveRegions"
        const val KEY_REGION_CONFIGS = "regionConfigs"
        const val KEY_REMOVED_CATEGORY_ALERTS = "removedCategoryAlerts"
        const val KEY_SINGLE_EDITION_ID_REPLACING = "singleEditionIdReplacing"
        const val KEY_WEB_PAGES = "webPages"
    }
}
