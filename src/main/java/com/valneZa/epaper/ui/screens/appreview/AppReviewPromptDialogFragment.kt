package com.valneZa.epaper.ui.screens.appreview

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.valneZa.epaper.misc.utils.IntentUtils
import com.valneZa.h24.epaper.R
import dagger.android.support.DaggerAppCompatDialogFragment
import javax.inject.Inject

/**
 * Asks the user to rate the app; "yes" opens the app's store page.
 */
class AppReviewPromptDialogFragment : DaggerAppCompatDialogFragment() {

    @Inject lateinit var intentUtils: IntentUtils

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_review_title)
            .setMessage(R.string.app_review_message)
            .setPositiveButton(R.string.Yes) { _, _ ->
                intentUtils.openPlayStoreWebPage("market://details?id=${requireContext().packageName}")
            }
            .setNegativeButton(R.string.No, null)
            .create()
    }
}
