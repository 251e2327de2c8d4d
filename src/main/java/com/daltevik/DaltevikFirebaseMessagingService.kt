package com.daltevik

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.google.firebase.messaging.RemoteMessage
import expo.modules.notifications.service.ExpoFirebaseMessagingService

/**
 * Pushes whose `data.type` is one of MESSAGE_TYPES get a custom notification while the
 * app is not in the foreground; everything else goes to Expo's handling.
 */
class DaltevikFirebaseMessagingService : ExpoFirebaseMessagingService() {
  /**
   * A missing type is null and is not in MESSAGE_TYPES. Returning early skips Expo's handling, so
   * these pushes are not notified twice.
   */
  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    val type = remoteMessage.data["type"]

    if (type in MESSAGE_TYPES && !isAppForeground()) {
      DaltevikMessageNotifications.show(this, remoteMessage.data)
      return
    }

    super.onMessageReceived(remoteMessage)
  }

  /**
   * The app counts as backgrounded when the process list is null, when it has no entry for this
   * pid, or when importance is anything but IMPORTANCE_FOREGROUND.
   */
  private fun isAppForeground(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processes = am.runningAppProcesses ?: return false
    val mine = processes.find { it.pid == Process.myPid() } ?: return false
    return mine.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
  }

  private companion object {
    val MESSAGE_TYPES = setOf("NEW_MESSAGE", "COMMUNITY_MESSAGE", "COMMUNITY_MENTION")
  }
}
