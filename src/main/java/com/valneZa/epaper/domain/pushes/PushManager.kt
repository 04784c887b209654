package com.valneZa.epaper.domain.pushes

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valneZa.epaper.misc.preferences.CustomPreferences
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Entry point for push notifications: the system permission, the token registration and the breaking news
 * subscription.
 */
@Singleton
class PushManager @Inject constructor(
    private val customPreferences: CustomPreferences,
    private val pushTokenManager: PushTokenManager,
    private val pushSubscriptionsManager: PushSubscriptionsManager
) {

    /**
     * On the very first start the notification permission is asked for once (Android 13 and later need it).
     */
    fun requestPermissionsOnFirstAppStart(activity: Activity) {
        if (customPreferences.isFirstAppStart) {
            customPreferences.setFirstAppStarted()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), PUSH_PERMISSION_REQUEST)
            }
        }
        registerOnPushesIfNeeded()
    }

    /**
     * Pushes were turned off for the app, so the app's notification settings are opened for the user to
     * allow them; where that screen does not exist, the app details screen opens.
     */
    fun pushPermissionRequest(activity: Activity) {
        val notificationSettings = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        try {
            activity.startActivity(notificationSettings)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
    }

    fun registerOnPushesIfNeeded() {
        pushTokenManager.registerTokenIfNeeded()
    }

    fun getPushSubscriptionStatus(listener: PushSubscriptionsManager.PushSubscriptionListener) {
        pushSubscriptionsManager.loadSubscription(pushTokenManager.token, listener)
    }

    fun subscribeOnPushes(listener: PushSubscriptionsManager.PushSubscriptionListener) {
        pushSubscriptionsManager.subscribe(pushTokenManager.token, listener)
    }

    fun unsubscribeFromPushes(listener: PushSubscriptionsManager.PushSubscriptionListener) {
        pushSubscriptionsManager.unsubscribe(pushTokenManager.token, listener)
    }

    private companion object {
        const val PUSH_PERMISSION_REQUEST = 300
    }
}
