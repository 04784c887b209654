package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.MainActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the MainActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class MainActivityModule {
    @Binds
    abstract fun activity(activity: MainActivity): Activity
}
