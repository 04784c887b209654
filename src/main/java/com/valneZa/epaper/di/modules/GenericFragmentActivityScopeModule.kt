package com.valneZa.epaper.di.modules

import dagger.Module

/**
 * Bindings of the GenericNotificationBoardDialogFragment injector: none, the screen injects nothing.
 */
@Module
abstract class GenericFragmentActivityScopeModule
