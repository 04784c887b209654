/*
 * Shows a one-time dialog when the user's selected region appears in a remotely configured list of
 * removed-region alerts. checkRegionRemoved walks the alerts in list order, and
 * showRemovedCategoryAlert decides for each one whether to show it. The first alert that is shown
 * ends the walk. The ids of regions already reported are kept in one comma-separated preference
 * string, which stops the same removal from being shown again.
 */
package com.valneZa.epaper.domain.app

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.data.models.local.RemovedCategoryAlert
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.misc.extensions.android.isValidContextForDisplayingUI
import com.valneZa.epaper.misc.preferences.CustomPreferences
import com.valneZa.epaper.misc.utils.DateFormatUtils
import com.valneZa.epaper.misc.utils.DialogUtils
import java.util.Date
import javax.inject.Inject

class CheckRegionsRemovedManager @Inject constructor(
        val activity: Activity,
        val dialogUtils: DialogUtils,
        val firebaseConfigValuesProvider: FirebaseConfigValuesProvider,
        val customPreferences: CustomPreferences,
        private val dateUtils: DateFormatUtils
) {

    /**
     * Returns true only when a dialog was actually shown, which is the caller's signal to stop
     * looking at further alerts.
     */
    private fun showRemovedCategoryAlert(removedCategoryAlert: RemovedCategoryAlert?,
                                         removedSelectedRegionId: String?): Boolean {
        removedCategoryAlert?.let {
            // An alert whose start date is still ahead is skipped, so later alerts are still checked.
            if (it.startDate != null && dateUtils.parseOriginalTS(it.startDate).after(Date())) {
                return false
            } else if (it.regionId == removedSelectedRegionId && it.regionId !in customPreferences.removedSelectedRegion.split(",")
                    && activity.isValidContextForDisplayingUI()) {
                // Stored (comma-separated) before showing, so each removal is reported only once.
                customPreferences.setRemovedSelectedRegion(customPreferences.removedSelectedRegion + "," + it.regionId)
                showRemovedRegionDialog(it)
                return true
            }
        }

        return false
    }

    private fun showRemovedRegionDialog(removedCategoryAlert: RemovedCategoryAlert) {
        if (!activity.isValidContextForDisplayingUI()) {
            return
        }
        // The dialog cannot be cancelled, so it can only be closed with its single button, which
        // simply dismisses it.
        AlertDialog.Builder(activity)
                .setTitle(removedCategoryAlert.title)
                .setMessage(removedCategoryAlert.text)
                .setCancelable(false)
                .setPositiveButton(removedCategoryAlert.button) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }.show()
    }

    fun checkRegionRemoved(selectedRegionId: String?) {

        // A null or empty selection means there is nothing to compare against, so no alerts are
        // examined.
        if (selectedRegionId.isNullOrEmpty()) {
            return
        }

        // If the provider returns null, nothing is checked.
        firebaseConfigValuesProvider.getRemovedCategoryAlerts()?.let { removedCategoryList ->
            for (removedCategoryAlert: RemovedCategoryAlert in removedCategoryList) {
                // Stopping here ensures that at most one removal dialog appears per call.
                if (showRemovedCategoryAlert(removedCategoryAlert, selectedRegionId)) {
                    break
                }
            }
        }

    }
}
