package com.valneZa.epaper.misc.utils

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.misc.extensions.android.isValidContextForDisplayingUI
import com.valneZa.h24.epaper.R
import javax.inject.Inject

/**
 * Dialogs shown over the current activity. Nothing is built while the activity is finishing or
 * destroyed.
 */
class DialogUtils @Inject constructor(
    private val activity: Activity,
    private val targetConstants: TargetConstants
) {

    /**
     * Shown instead of account pages while the user is signed in with an emergency token, i.e.
     * while the account service cannot be reached.
     */
    fun showEmergencyTokenDialog() {
        if (!activity.isValidContextForDisplayingUI()) {
            return
        }
        AlertDialog.Builder(activity)
            .setTitle(targetConstants.getCurrentNewsPaperName())
            .setMessage(R.string.emergency_token_dialog_message)
            .setPositiveButton(R.string.OK) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Returns null when the activity cannot show a dialog. Each button closes the dialog before
     * its callback runs; the negative button is added only when withNegativeButton is set.
     */
    fun dialogBuilderTwoButtons(
        title: String,
        message: String,
        cancelable: Boolean,
        onPositive: () -> Unit,
        withNegativeButton: Boolean,
        @StringRes positiveRes: Int,
        @StringRes negativeRes: Int,
        onNegative: () -> Unit
    ): AlertDialog.Builder? {
        if (!activity.isValidContextForDisplayingUI()) {
            return null
        }
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(positiveRes) { dialog, _ ->
                dialog.dismiss()
                onPositive()
            }
        if (withNegativeButton) {
            builder.setNegativeButton(negativeRes) { dialog, _ ->
                dialog.dismiss()
                onNegative()
            }
        }
        return builder
    }
}
