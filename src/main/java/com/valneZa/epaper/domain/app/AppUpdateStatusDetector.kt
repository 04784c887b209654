package com.valneZa.epaper.domain.app

import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.h24.epaper.BuildConfig
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Finds out once per process whether the app was updated since its last run: the stored version code differs
 * from the running one. The first run after installing is no update. The running version is stored at once,
 * so the next process no longer counts as an update.
 */
@Singleton
class AppUpdateStatusDetector @Inject constructor(customPreferences: CustomPreferences) {

    val isWasAppUpdate: Boolean

    init {
        val storedVersionCode = customPreferences.currentAppVersionCode
        isWasAppUpdate = storedVersionCode != 0 && storedVersionCode != BuildConfig.VERSION_CODE
        if (storedVersionCode != BuildConfig.VERSION_CODE) {
            customPreferences.setPrevAppVersionCode(storedVersionCode)
            customPreferences.setCurrentAppVersionCode(BuildConfig.VERSION_CODE)
        }
    }
}
