package com.valneZa.epaper.di.modules

import dagger.Module

/**
 * Bindings of the AppReviewPromptDialogFragment injector: none, the screen injects nothing.
 */
@Module
abstract class AppReviewFragmentScopeModule
