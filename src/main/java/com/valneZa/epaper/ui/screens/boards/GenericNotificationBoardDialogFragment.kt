package com.valneZa.epaper.ui.screens.boards

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.valneZa.h24.epaper.R
import dagger.android.support.DaggerAppCompatDialogFragment

/**
 * A notice with a title, a message and an OK button.
 */
class GenericNotificationBoardDialogFragment : DaggerAppCompatDialogFragment() {

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_MESSAGE = "KEY_MESSAGE"

        fun newInstance(title: String, message: String): GenericNotificationBoardDialogFragment =
            GenericNotificationBoardDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_MESSAGE, message)
                }
            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(arguments?.getString(KEY_TITLE))
            .setMessage(arguments?.getString(KEY_MESSAGE))
            .setPositiveButton(R.string.OK, null)
            .create()
    }
}
