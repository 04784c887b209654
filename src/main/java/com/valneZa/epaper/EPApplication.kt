package com.valneZa.epaper

import android.app.Application
import ch.valneza.unity.multilanguage.UnityMultiLanguageApi
import com.valneZa.epaper.di.components.AppComponent
import com.valneZa.epaper.di.components.DaggerAppComponent
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.h24.epaper.BuildConfig
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import javax.inject.Inject
import timber.log.Timber

/**
 * Builds the app graph, hands out the injectors of activities, fragments and services, and
 * creates the app-wide objects that must listen from the start.
 */
class EPApplication : Application(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    lateinit var appComponent: AppComponent
        private set

    val firebaseConfigValuesProvider: FirebaseConfigValuesProvider by lazy {
        appComponent.firebaseConfigValuesProvider()
    }

    val unityMultiLanguageApi = UnityMultiLanguageApi()

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (BuildConfig.DEBUG && Timber.treeCount == 0) {
            Timber.plant(Timber.DebugTree())
        }

        appComponent = DaggerAppComponent.factory().create(this)
        appComponent.inject(this)
        createAppWideObjects()
    }

    /**
     * Runs on the main thread. The campaign storage goes first (it observes the process
     * lifecycle, which must happen on the main thread); the activity trackers go next, so they
     * are registered before anything that listens for app resume.
     */
    private fun createAppWideObjects() {
        appComponent.firebaseCampaignParametersStorage()
        appComponent.activityContextProvider()
        appComponent.applicationStateController()
        appComponent.firebaseRemoteConfigManager()
        appComponent.customAlertsTracker()
        appComponent.inAppProductsTrackingManager()
        appComponent.paywallPianoAppInitializer()
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private lateinit var instance: EPApplication

        @JvmStatic
        fun get(): EPApplication = instance
    }
}
