package com.valneZa.epaper.di.modules.app

import android.app.Application
import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Singleton
import okhttp3.OkHttpClient

private const val BACKGROUND_THREADS = 4
private const val TIMEOUT_SECONDS = 30L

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
    fun provideExecutor(): Executor {
        val counter = AtomicInteger()
        val threadFactory = ThreadFactory { runnable ->
            Thread(runnable, "epaper-background-${counter.incrementAndGet()}").apply { isDaemon = true }
        }
        return Executors.newFixedThreadPool(BACKGROUND_THREADS, threadFactory)
    }

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideFirebaseRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}
