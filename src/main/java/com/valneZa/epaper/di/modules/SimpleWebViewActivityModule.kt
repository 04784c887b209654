package com.valneZa.epaper.di.modules

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.valneZa.epaper.ui.activities.SimpleWebViewActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the SimpleWebViewActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class SimpleWebViewActivityModule {
    @Binds
    abstract fun activity(activity: SimpleWebViewActivity): Activity

    @Binds
    abstract fun appCompatActivity(activity: SimpleWebViewActivity): AppCompatActivity

    @Binds
    abstract fun fragmentActivity(activity: SimpleWebViewActivity): FragmentActivity
}
