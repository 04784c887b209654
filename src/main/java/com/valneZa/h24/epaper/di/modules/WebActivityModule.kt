package com.valneZa.h24.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.WebPageDetailsActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the WebPageDetailsActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class WebActivityModule {
    @Binds
    abstract fun activity(activity: WebPageDetailsActivity): Activity
}
