package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.SettingsActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the SettingsActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class SettingsActivityModule {
    @Binds
    abstract fun activity(activity: SettingsActivity): Activity
}
