package com.valneZa.epaper.di.modules

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.valneZa.epaper.ui.activities.DemoActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the DemoActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class DemoActivityModule {
    @Binds
    abstract fun activity(activity: DemoActivity): Activity

    @Binds
    abstract fun appCompatActivity(activity: DemoActivity): AppCompatActivity

    @Binds
    abstract fun fragmentActivity(activity: DemoActivity): FragmentActivity
}
