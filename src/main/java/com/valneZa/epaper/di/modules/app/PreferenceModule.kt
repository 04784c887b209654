/*
 * Dagger module that exposes seven SharedPreferences stores. Each store has its own file name from
 * EPConstants and its own qualifier annotation, so an injection site gets the right store by
 * annotating its parameter. All stores are opened with MODE_PRIVATE, which keeps each file
 * readable only by this app. Android returns one cached instance per file name within a process,
 * so repeated provision does not reopen the file. None of the methods is scoped, so Dagger calls
 * them again for each request, but the returned object stays the same.
 */
package com.valneZa.epaper.di.modules.app

import android.content.Context
import android.content.SharedPreferences
import com.valneZa.epaper.config.EPConstants
import com.valneZa.epaper.di.qualifiers.CustomAppPreference
import com.valneZa.epaper.di.qualifiers.FirebaseAlertAppPreference
import com.valneZa.epaper.di.qualifiers.FuWAppPreference
import com.valneZa.epaper.di.qualifiers.PaywallAppPreference
import com.valneZa.epaper.di.qualifiers.PrivateAppPreference
import com.valneZa.epaper.di.qualifiers.PurchasePreference
import com.valneZa.epaper.di.qualifiers.PushTokenPreference
import dagger.Module
import dagger.Provides

@Module
class PreferenceModule {

    @Provides
    @PrivateAppPreference
    internal fun providePrivateAppPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(EPConstants.PRIVATE_PREFERENCES,
                Context.MODE_PRIVATE)
    }

    @Provides
    @FuWAppPreference
    internal fun provideFuWPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(EPConstants.FUW_PREFERENCE,
                Context.MODE_PRIVATE)
    }

    @Provides
    @FirebaseAlertAppPreference
    internal fun provideFirebaseAlertAppPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(EPConstants.FIREBASE_CUSTOM_ALERT_PREFERENCE,
                Context.MODE_PRIVATE)
    }

    @Provides
    @PaywallAppPreference
    internal fun providePaywallAppPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(EPConstants.PAYWALL_PREFERENCES,
                Context.MODE_PRIVATE)
    }

    @Provides
    @CustomAppPreference
    internal fun provideCustomAppSharedPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(EPConstants.CUSTOM_PREFERENCES_NAME,
                Context.MODE_PRIVATE)
    }

    @Provides
    @PurchasePreference
    internal fun providePurchasePreference(context: Context): SharedPreferences {
        // The name must differ from the other constants here. Two qualifiers backed by the same
        // name would read and write one shared file.
        return context.getSharedPreferences(EPConstants.PURCHASE_STATUS_PREFERENCE,
                Context.MODE_PRIVATE)
    }

    @Provides
    @PushTokenPreference
    internal fun providePushTokenPreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(EPConstants.PUSH_TOKEN_PREFERENCE,
                Context.MODE_PRIVATE)
    }
}
