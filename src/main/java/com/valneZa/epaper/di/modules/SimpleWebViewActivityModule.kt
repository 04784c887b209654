package com.valneZa.epaper.di.modules

import android.app.Activity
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
}
