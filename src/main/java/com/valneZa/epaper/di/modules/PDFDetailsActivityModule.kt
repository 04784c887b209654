package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.PDFViewActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the PDFViewActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class PDFDetailsActivityModule {
    @Binds
    abstract fun activity(activity: PDFViewActivity): Activity
}
