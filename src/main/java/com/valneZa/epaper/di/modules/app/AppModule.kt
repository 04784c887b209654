package com.valneZa.epaper.di.modules.app

import android.app.Application
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import javax.inject.Singleton
import okhttp3.OkHttpClient

private const val BACKGROUND_THREADS = 4

/**
 * App-wide objects that have no @Inject constructor of their own.
 */
@Module
class AppModule {

    @Provides
    fun provideContext(application: Application): Context = application.applicationContext

    /**
     * The background pool for disk and network work. Its threads are daemons, so they never keep
     * the process alive on their own.
     */
    @Provides
    @Singleton
    fun provideExecutor(): Executor =
        Executors.newFixedThreadPool(BACKGROUND_THREADS) { runnable -> Thread(runnable).apply { isDaemon = true } }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient()

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
