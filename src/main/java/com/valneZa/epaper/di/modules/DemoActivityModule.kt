package com.valneZa.epaper.di.modules

import dagger.Module

/**
 * Bindings of the DemoActivity injector: none, the screen injects app-level classes only.
 */
@Module
abstract class DemoActivityModule
