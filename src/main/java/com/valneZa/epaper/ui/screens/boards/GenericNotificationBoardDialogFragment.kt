package com.valneZa.epaper.ui.screens.boards

import dagger.android.support.DaggerAppCompatDialogFragment

/**
 * Named by ActivityBuilder only; nothing in the app opens it.
 */
class GenericNotificationBoardDialogFragment : DaggerAppCompatDialogFragment()
