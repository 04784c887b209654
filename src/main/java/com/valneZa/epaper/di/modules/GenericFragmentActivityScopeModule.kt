package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.screens.boards.GenericNotificationBoardDialogFragment
import dagger.Module
import dagger.Provides

/**
 * Bindings of the GenericNotificationBoardDialogFragment injector. It is a sibling of the activity
 * injectors, so the host activity comes from the fragment itself (injection runs in onAttach,
 * when the host is known).
 */
@Module
class GenericFragmentActivityScopeModule {
    @Provides
    fun activity(fragment: GenericNotificationBoardDialogFragment): Activity = fragment.requireActivity()
}
