package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.screens.push.prompt.PushPromptFragment
import dagger.Module
import dagger.Provides

/**
 * Bindings of the PushPromptFragment injector. It is a sibling of the activity
 * injectors, so the host activity comes from the fragment itself (injection runs in onAttach,
 * when the host is known).
 */
@Module
class PushPromptFragmentScopeModule {
    @Provides
    fun activity(fragment: PushPromptFragment): Activity = fragment.requireActivity()
}
