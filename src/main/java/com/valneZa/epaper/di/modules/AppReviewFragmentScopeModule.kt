package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.screens.appreview.AppReviewPromptDialogFragment
import dagger.Module
import dagger.Provides

/**
 * Bindings of the AppReviewPromptDialogFragment injector. It is a sibling of the activity
 * injectors, so the host activity comes from the fragment itself (injection runs in onAttach,
 * when the host is known).
 */
@Module
class AppReviewFragmentScopeModule {
    @Provides
    fun activity(fragment: AppReviewPromptDialogFragment): Activity = fragment.requireActivity()
}
