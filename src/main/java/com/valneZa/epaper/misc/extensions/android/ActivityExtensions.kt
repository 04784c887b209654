package com.valneZa.epaper.misc.extensions.android

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * False once the activity is finishing or destroyed, when dialogs can no longer be shown.
 */
fun Activity.isValidContextForDisplayingUI(): Boolean = !isFinishing && !isDestroyed

/**
 * Shows the soft keyboard for [view] (focusing it first), or hides it.
 */
fun Activity.showKeyboard(view: View, show: Boolean) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    if (show) {
        view.requestFocus()
        // Posted so that the view's window (e.g. a dialog just shown) has focus.
        view.post { inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT) }
    } else {
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
