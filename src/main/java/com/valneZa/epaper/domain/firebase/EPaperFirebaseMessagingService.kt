package com.valneZa.epaper.domain.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.domain.pushes.PushTokenManager
import com.valneZa.epaper.domain.pushes.SystemNotificationManager
import javax.inject.Inject

/**
 * Receives push tokens and messages: a new token is registered on the server, a message is shown as a system
 * notification.
 */
class EPaperFirebaseMessagingService : FirebaseMessagingService() {

    @Inject lateinit var pushTokenManager: PushTokenManager
    @Inject lateinit var systemNotificationManager: SystemNotificationManager

    override fun onCreate() {
        (application as EPApplication).appComponent.inject(this)
        super.onCreate()
    }

    override fun onNewToken(token: String) {
        pushTokenManager.onNewToken(token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        systemNotificationManager.showNotification(message)
    }
}
