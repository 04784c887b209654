package com.valneZa.epaper.domain.pushes

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.h24.epaper.R
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/**
 * Shows an incoming push message as a system notification. Tapping it opens the main screen with the
 * message's link as the intent data, where the deep link handling picks it up.
 */
@Singleton
class SystemNotificationManager @Inject constructor(private val context: Context) {

    /**
     * Title and text come from the message's notification part, else from its data ("title", "message");
     * the link from the data ("link"). A message with neither title nor text shows nothing.
     */
    fun showNotification(message: RemoteMessage) {
        val messageData = message.data
        val notification = message.notification
        val title = notification?.title ?: messageData[DATA_TITLE]
        val text = notification?.body ?: messageData[DATA_MESSAGE]
        if (title.isNullOrEmpty() && text.isNullOrEmpty()) {
            Timber.d("Push message ${message.messageId} without title and text")
            return
        }
        val link = messageData[DATA_LINK]
        val notificationId = (message.messageId ?: "$title$text${System.currentTimeMillis()}").hashCode()

        val intent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (!link.isNullOrEmpty()) {
                data = Uri.parse(link)
            }
        }
        val contentIntent = PendingIntent.getActivity(
            context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.push_notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
        val built = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentIntent)
            .build()
        notificationManager.notify(notificationId, built)
    }

    private companion object {
        const val CHANNEL_ID = "push_breaking_news"
        const val DATA_TITLE = "title"
        const val DATA_MESSAGE = "message"
        const val DATA_LINK = "link"
    }
}
