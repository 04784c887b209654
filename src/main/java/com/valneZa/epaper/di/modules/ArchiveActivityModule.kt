package com.valneZa.epaper.di.modules

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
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

    @Binds
    abstract fun appCompatActivity(activity: ArchiveActivity): AppCompatActivity

    @Binds
    abstract fun fragmentActivity(activity: ArchiveActivity): FragmentActivity
}
