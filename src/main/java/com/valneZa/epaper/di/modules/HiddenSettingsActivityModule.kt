package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.HiddenSettingsActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the HiddenSettingsActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class HiddenSettingsActivityModule {
    @Binds
    abstract fun activity(activity: HiddenSettingsActivity): Activity
}
