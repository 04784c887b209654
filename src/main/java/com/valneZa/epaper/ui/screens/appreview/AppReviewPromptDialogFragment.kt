package com.valneZa.epaper.ui.screens.appreview

import dagger.android.support.DaggerAppCompatDialogFragment

/**
 * Named by ActivityBuilder only; nothing in the app opens it.
 */
class AppReviewPromptDialogFragment : DaggerAppCompatDialogFragment()
