package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the PurchaseActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class PurchaseActivityModule {
    @Binds
    abstract fun activity(activity: PurchaseActivity): Activity
}
