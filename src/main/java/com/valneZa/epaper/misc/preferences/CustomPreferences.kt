/*
 * Stores the app's settings and flags in an injected SharedPreferences through the typed read and
 * save helpers of BasePreference. Each property reads its key again on every access, so it always
 * reflects the latest write, and each setter writes a single key. Being a singleton, all injected
 * users share one instance over one preference file. Where an Int or Boolean read gives a default,
 * that default applies until the matching setter has first stored a value.
 */
package com.valneZa.epaper.misc.preferences

import android.content.SharedPreferences
import com.valneZa.epaper.di.qualifiers.CustomAppPreference
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CustomPreferences @Inject constructor(@CustomAppPreference preference: SharedPreferences) : BasePreference(preference) {

    /**
     * Font size defaults to 1 until saveFontSize runs. Its key constant holds the same string as
     * KEY_UPDATE_TIME, so both constants address one stored entry.
     */
    val fontSize: Int
        get() = getInt(KEY_FONT_SIZE, 1)

    val selectedRegion: String
        get() = getString(KEY_SELECTED_REGION)

    val lastEditionDate: String
        get() = getString(KEY_LAST_EDITION_DATE)

    /**
     * Both version codes read 0 until their setters run, so 0 means that no code has been recorded
     * yet.
     */
    val prevAppVersionCode: Int
        get() = getInt(PREV_APP_VERSION_CODE, 0)

    val currentAppVersionCode: Int
        get() = getInt(CURRENT_APP_VERSION_CODE, 0)

    /**
     * Stored under DISPLAYED_DIALOGS_ABOUT_REMOVED_REGIONS, so the setter and getter must both
     * keep using that constant.
     */
    val removedSelectedRegion: String
        get() = getString(DISPLAYED_DIALOGS_ABOUT_REMOVED_REGIONS)

    val isAutoLoadingEnabled: Boolean
        get() = getBoolean(KEY_AUTOLOADING_SETTINGS, false)

    val isUILoggerActivated: Boolean
        get() = getBoolean(KEY_UI_LOGGER_ENABLED, false)

    val isUserLogoutByServer: Boolean
        get() = getBoolean(USER_LOGOUT_BY_SERVER, false)

    /**
     * Has no key of its own and returns the staging API flag. setUseStagingApi(true) therefore
     * also makes this property read true.
     */
    val isPaywallIGR: Boolean
        get() = isUseStagingApi


    val lastKnownTamediaId: String
        get() = getString(LAST_KNOWN_TAMEDIA_ID)

    val isReLoginCampaignDisplayed: Boolean
        get() = getBoolean(IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED, false)

    /**
     * Reads 5 until setMaxCacheEditionsCount stores another count.
     */
    val maxCacheEditionsCount: Int
        get() = getInt(KEY_MAX_CACHED_EDITIONS_COUNT, 5)

    /**
     * Defaults to true on a fresh install. setFirstAppStarted writes false, and no method here
     * writes true again.
     */
    val isFirstAppStart: Boolean
        get() = getBoolean(KEY_FIRST_APP_START, true)

    val isOnBoardingComplete: Boolean
        get() = getBoolean(KEY_IS_ON_BOARDING, false)

    /**
     * Reading mode counts as enabled until false is explicitly saved.
     */
    val isReadingModeEnabled: Boolean
        get() = getBoolean(KEY_READING_MODE, true)

    val isTestUser: Boolean
        get() = getBoolean(KEY_USE_TEST_USER, false)

    val isHiddenSettingsEnabled: Boolean
        get() = getBoolean(KEY_HIDDEN_SETTINGS, false)

    val archiveRegion: String
        get() = getString(KEY_ARCHIVE_REGION)

    val isUseStagingApi: Boolean
        get() = getBoolean(KEY_USE_STAGING, false)

    val isPianoStaging: Boolean
        get() = getBoolean(KEY_PIANO_STAGING, false)

    val isOIDCStaging: Boolean
        get() = getBoolean(KEY_OIDC_STAGING, false)

    val isAppOpenEventTracked: Boolean
        get() = getBoolean(APP_OPEN_EVENT_TRACKED, false)

    val isPianoIGR: Boolean
        get() = getBoolean(KEY_PIANO_IGR, false)

    fun saveFontSize(currentValue: Int) {
        saveInt(KEY_FONT_SIZE, currentValue)
    }

    fun setSelectedRegion(regionId: String) {
        saveString(KEY_SELECTED_REGION, regionId)
    }

    fun setLastEditionDate(lastEditionDate: String) {
        saveString(KEY_LAST_EDITION_DATE, lastEditionDate)
    }

    fun setPrevAppVersionCode(version: Int) {
        saveInt(PREV_APP_VERSION_CODE, version)
    }

    fun setCurrentAppVersionCode(version: Int) {
        saveInt(CURRENT_APP_VERSION_CODE, version)
    }

    fun setRemovedSelectedRegion(regionId: String) {
        saveString(DISPLAYED_DIALOGS_ABOUT_REMOVED_REGIONS, regionId)
    }

    fun setAutoLoadingSettings(value: Boolean) {
        saveBoolean(KEY_AUTOLOADING_SETTINGS, value)
    }

    fun setUILoggerState(isUILoggerEnabled: Boolean) {
        saveBoolean(KEY_UI_LOGGER_ENABLED, isUILoggerEnabled)
    }

    fun setUserLogoutByServer(value: Boolean) {
        saveBoolean(USER_LOGOUT_BY_SERVER, value)
    }

    fun setLastKnownTamediaId(value: String) {
        saveString(LAST_KNOWN_TAMEDIA_ID, value)
    }

    fun setReLoginCampaignDisplayed(value: Boolean) {
        saveBoolean(IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED, value)
    }

    fun setMaxCacheEditionsCount(count: Int) {
        saveInt(KEY_MAX_CACHED_EDITIONS_COUNT, count)
    }

    fun setOnBoardingComplete(isComplete: Boolean) {
        saveBoolean(KEY_IS_ON_BOARDING, isComplete)
    }

    fun setIsTestUser(value: Boolean) {
        saveBoolean(KEY_USE_TEST_USER, value)
    }

    fun setReadingModeEnabled(checked: Boolean) {
        saveBoolean(KEY_READING_MODE, checked)
    }

    fun setHiddenSettingsEnabled(enabled: Boolean) {
        saveBoolean(KEY_HIDDEN_SETTINGS, enabled)
    }

    /**
     * Takes no argument and always stores false, the only way this class clears the first-start
     * flag.
     */
    fun setFirstAppStarted() {
        saveBoolean(KEY_FIRST_APP_START, false)
    }

    fun setArchiveRegion(regionId: String) {
        saveString(KEY_ARCHIVE_REGION, regionId)
    }

    fun setUseStagingApi(enabled: Boolean) {
        saveBoolean(KEY_USE_STAGING, enabled)
    }

    fun setPianoStaging(enabled: Boolean) {
        saveBoolean(KEY_PIANO_STAGING, enabled)
    }

    fun setOIDCStaging(enabled: Boolean) {
        saveBoolean(KEY_OIDC_STAGING, enabled)
    }

    fun setAppOpenEventTracked(value: Boolean) {
        saveBoolean(APP_OPEN_EVENT_TRACKED, value)
    }

    fun setPianoIGR(enabled: Boolean) {
        saveBoolean(KEY_PIANO_IGR, enabled)
    }

    /**
     * These strings are the keys actually persisted on the device. Changing a value means later
     * reads no longer see the data that existing installs saved under the old string.
     */
    companion object {
        private const val KEY_FONT_SIZE = "KEY_UPDATE_TIME"
        private const val KEY_SELECTED_REGION = "SELECTED_REGION"
        private const val KEY_LAST_EDITION_DATE = "LAST_EDITION_DATE"
        private const val PREV_APP_VERSION_CODE = "PREV_APP_VERSION_CODE"
        private const val CURRENT_APP_VERSION_CODE = "CURRENT_APP_VERSION_CODE"
        private const val DISPLAYED_DIALOGS_ABOUT_REMOVED_REGIONS = "DISPLAYED_DIALOGS_ABOUT_REMOVED_REGIONS"
        private const val KEY_AUTOLOADING_SETTINGS = "AUTOLOADING_SETTINGS"
        private const val KEY_UI_LOGGER_ENABLED = "KEY_UI_LOGGER"
        private const val KEY_USE_TEST_USER = "KEY_USE_TEST_USER"
        private const val USER_LOGOUT_BY_SERVER = "USER_LOGOUT_BY_SERVER"
        private const val LAST_KNOWN_TAMEDIA_ID = "LAST_KNOWN_TAMEDIA_ID"
        private const val KEY_UPDATE_TIME = "KEY_UPDATE_TIME"
        private const val IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED = "IS_REMOTE_LOGIN_CAMPAIGN_DISPLAYED"
        private const val KEY_MAX_CACHED_EDITIONS_COUNT = "KEY_MAX_CACHED_EDITIONS_COUNT"
        private const val KEY_FIRST_APP_START = "KEY_FIRST_APP_START"
        /**
         * The stored key differs from the constant's name. Keep the string exactly as written, or
         * saved onboarding state will no longer be found.
         */
        private const val KEY_IS_ON_BOARDING = "IS_ON_BOARDING_DISPLAIED"
        private const val KEY_READING_MODE = "KEY_READING_MODE"
        private const val KEY_HIDDEN_SETTINGS = "KEY_HIDDEN_SETTINGS"
        private const val KEY_ARCHIVE_REGION = "ARCHIVE_REGION"
        private const val KEY_USE_STAGING = "KEY_USE_STAGING"
        private const val KEY_PAYWALL_STAGING = "KEY_PAYWALL_STAGING"
        private const val KEY_PIANO_STAGING = "PIANO_STAGING"
        private const val KEY_OIDC_STAGING = "OIDC_STAGING"
        private const val KEY_OIDC_ONE_LOG = "OIDC_ONE_LOG"
        private const val KEY_PIANO_FORCE_OVERLAYS = "KEY_PIANO_FORCE_OVERLAYS"
        private const val APP_OPEN_EVENT_TRACKED = "APP_OPEN_EVENT_TRACKED"
        private const val KEY_PIANO_IGR = "KEY_PIANO_IGR"
        private const val KEY_PDF_URL = "KEY_PDF_URL"
    }
}
