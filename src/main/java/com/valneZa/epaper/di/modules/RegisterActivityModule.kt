package com.valneZa.epaper.di.modules

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.valneZa.epaper.ui.activities.RegisterActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the RegisterActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class RegisterActivityModule {
    @Binds
    abstract fun activity(activity: RegisterActivity): Activity

    @Binds
    abstract fun appCompatActivity(activity: RegisterActivity): AppCompatActivity

    @Binds
    abstract fun fragmentActivity(activity: RegisterActivity): FragmentActivity
}
