package com.valneZa.epaper.di.modules

import dagger.Module

/**
 * Bindings of the RegisterActivity injector: none, the screen injects nothing.
 */
@Module
abstract class RegisterActivityModule
