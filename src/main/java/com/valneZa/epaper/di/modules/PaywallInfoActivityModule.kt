package com.valneZa.epaper.di.modules

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.valneZa.epaper.ui.activities.PaywallInfoActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the PaywallInfoActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class PaywallInfoActivityModule {
    @Binds
    abstract fun activity(activity: PaywallInfoActivity): Activity

    @Binds
    abstract fun appCompatActivity(activity: PaywallInfoActivity): AppCompatActivity

    @Binds
    abstract fun fragmentActivity(activity: PaywallInfoActivity): FragmentActivity
}
