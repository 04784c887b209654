package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.ArchiveActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the ArchiveActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class ArchiveActivityModule {
    @Binds
    abstract fun activity(activity: ArchiveActivity): Activity
}
