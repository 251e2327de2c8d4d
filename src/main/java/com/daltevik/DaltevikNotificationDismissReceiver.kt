/*
 * Any broadcast it receives, whatever its action or extras, empties the stored message list and
 * removes its notification.
 */
package com.daltevik

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the message notification's delete intent: once it is swiped away, the next push starts a
 * new list.
 */
class DaltevikNotificationDismissReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    DaltevikMessageNotifications.clear(context)
  }
}
