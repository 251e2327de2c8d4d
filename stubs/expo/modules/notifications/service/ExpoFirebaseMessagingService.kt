// Stand-in for Expo's push handling (expo-notifications is not a Maven artifact): it shows every push
// it gets as a plain notification of its own, with the push's title and body.
package expo.modules.notifications.service

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.UUID

open class ExpoFirebaseMessagingService : FirebaseMessagingService() {
  /**
   * Only shows a notification: unlike Expo's service, it neither hands the message to JavaScript
   * listeners nor handles onNewToken.
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val manager = NotificationManagerCompat.from(this)
    manager.createNotificationChannel(
      NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Notifications").build(),
    )
    val notification = NotificationCompat.Builder(this, CHANNEL_ID)
      .setSmallIcon(applicationInfo.icon)
      .setContentTitle(remoteMessage.data["title"])
      .setContentText(remoteMessage.data["body"] ?: remoteMessage.data["message"])
      .setAutoCancel(true)
      .build()
    manager.notify(remoteMessage.messageId ?: UUID.randomUUID().toString(), 0, notification)
  }

  private companion object {
    const val CHANNEL_ID = "expo_notifications"
  }
}
