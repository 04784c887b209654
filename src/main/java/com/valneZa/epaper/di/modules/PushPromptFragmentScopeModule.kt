package com.valneZa.epaper.di.modules

import dagger.Module

/**
 * Bindings of the PushPromptFragment injector: none, the screen injects nothing.
 */
@Module
abstract class PushPromptFragmentScopeModule
