package com.valneZa.epaper.di.modules

import android.app.Activity
import com.valneZa.epaper.ui.activities.ContactsSettingsActivity
import dagger.Binds
import dagger.Module

/**
 * Bindings of the ContactsSettingsActivity injector: the screen itself as the activity its objects work with.
 */
@Module
abstract class ContactSettingsModule {
    @Binds
    abstract fun activity(activity: ContactsSettingsActivity): Activity
}
