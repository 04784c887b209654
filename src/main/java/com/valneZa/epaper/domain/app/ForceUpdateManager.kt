package com.valneZa.epaper.domain.app

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.data.models.config.ForceUpdateConfig
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import com.valneZa.epaper.misc.converters.ObjectToStringConverter
import com.valneZa.epaper.misc.extensions.android.isValidContextForDisplayingUI
import com.valneZa.epaper.misc.utils.IntentUtils
import com.valneZa.h24.epaper.BuildConfig
import javax.inject.Inject

/**
 * Blocks an outdated app: when remote config asks for a newer version than this one, a dialog that cannot be
 * dismissed sends the user to the store.
 */
class ForceUpdateManager @Inject constructor(
    private val activity: Activity,
    private val firebaseRemoteConfigManager: FirebaseRemoteConfigManager,
    private val converter: ObjectToStringConverter,
    private val intentUtils: IntentUtils
) {

    private var dialog: AlertDialog? = null

    /**
     * Called on every resume, so the dialog comes back after the user returns from the store without
     * updating. While it is showing, no second one is stacked.
     */
    fun checkIsForceUpdateDialogRequired() {
        val config = converter.fromString(
            firebaseRemoteConfigManager.getParameterByKey(KEY_FORCE_UPDATE),
            ForceUpdateConfig::class.java
        ) ?: return
        if (BuildConfig.VERSION_CODE >= config.minVersionCode) {
            dialog?.dismiss()
            dialog = null
            return
        }
        if (dialog?.isShowing == true || !activity.isValidContextForDisplayingUI()) {
            return
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle(config.title)
            .setMessage(config.message)
            .setCancelable(false)
            .setPositiveButton(config.button ?: activity.getString(android.R.string.ok)) { _, _ ->
                dialog = null
                openStore(config.url)
            }
            .show()
    }

    private fun openStore(url: String?) {
        intentUtils.openPlayStoreWebPage(if (url.isNullOrEmpty()) "market://details?id=${activity.packageName}" else url)
    }

    companion object {
        const val KEY_FORCE_UPDATE = "forceUpdate"
    }
}
