/*
 * Dagger component for the whole app, built once from the Application through its factory; it
 * joins the app modules, Android injection support and the activity builder, fills the injected
 * fields of objects created outside Dagger, and hands app-wide objects to callers that ask for
 * them directly.
 */
package com.valneZa.epaper.di.components

import android.app.Application
import ch.tcs.android.misc.controllers.ApplicationStateController
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.di.modules.app.AppModule
import com.valneZa.epaper.di.modules.app.FilesModule
import com.valneZa.epaper.di.modules.app.PreferenceModule
import com.valneZa.epaper.domain.account.piano.PaywallPianoAppInitializer
import com.valneZa.epaper.domain.analytics.FirebaseStatisticsManager
import com.valneZa.epaper.domain.customAlert.CustomAlertsTracker
import com.valneZa.epaper.domain.firebase.EPaperFirebaseMessagingService
import com.valneZa.epaper.domain.firebase.FirebaseCampaignParametersStorage
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.domain.firebase.FirebaseRemoteConfigManager
import com.valneZa.epaper.domain.inapp.InAppProductsTrackingManager
import com.valneZa.epaper.domain.inapp.billing.InAppBillingLicenceKeyProvider
import com.valneZa.epaper.domain.locale.LanguageApiSetupInitializer
import com.valneZa.epaper.misc.ui.activity.ActivityContextProvider
import com.valneZa.epaper.ui.customElements.Toolbar
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * The app-wide graph. Activity and fragment injectors hang below it through ActivityBuilder.
 */
@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        AppModule::class,
        PreferenceModule::class,
        FilesModule::class,
        ActivityBuilder::class
    ]
)
interface AppComponent {

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application): AppComponent
    }

    fun inject(application: EPApplication)

    /**
     * Same for a toolbar view; it must run before the toolbar uses its injected fields.
     */
    fun inject(toolbar: Toolbar)

    fun inject(service: EPaperFirebaseMessagingService)

    /**
     * Provision methods from here on return the graph's instance without an inject target; the
     * scope of each type decides whether repeated calls share one.
     */
    fun firebaseStatisticsManager(): FirebaseStatisticsManager

    fun languageApiSetupInitializer(): LanguageApiSetupInitializer

    fun firebaseConfigValuesProvider(): FirebaseConfigValuesProvider

    fun inAppBillingLicenceKeyProvider(): InAppBillingLicenceKeyProvider

    /* App-wide objects created at start, in this order (see EPApplication.onCreate). */

    fun firebaseCampaignParametersStorage(): FirebaseCampaignParametersStorage

    fun activityContextProvider(): ActivityContextProvider

    fun applicationStateController(): ApplicationStateController

    fun firebaseRemoteConfigManager(): FirebaseRemoteConfigManager

    fun customAlertsTracker(): CustomAlertsTracker

    fun inAppProductsTrackingManager(): InAppProductsTrackingManager

    fun paywallPianoAppInitializer(): PaywallPianoAppInitializer
}
