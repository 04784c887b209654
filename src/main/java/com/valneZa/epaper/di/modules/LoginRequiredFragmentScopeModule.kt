package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.fragments.LoginRequiredPromptDialogFragment
import dagger.Module
import dagger.Provides

/**
 * Bindings of the LoginRequiredPromptDialogFragment injector. It is a sibling of the activity
 * injectors, so the host activity comes from the fragment itself (injection runs in onAttach,
 * when the host is known).
 */
@Module
class LoginRequiredFragmentScopeModule {
    @Provides
    fun activity(fragment: LoginRequiredPromptDialogFragment): Activity = fragment.requireActivity()
}
