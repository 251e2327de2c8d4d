/*
 * Starts the app through Robolectric and checks what start wires up. That covers the registered
 * modules and views in package order, configuration changes passed on to Expo's lifecycle
 * listeners, and which view links clear the stored message list when the activity is created or
 * gets a new intent.
 */
package com.daltevik

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.core.interfaces.ApplicationLifecycleListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
  private val context: Context = RuntimeEnvironment.getApplication()

  @Test
  fun startRegistersTheAppsModulesAndViewsAndHandsOnConfigurationChanges() {
    val host = launch().host
    // The order follows the packages and what each returns, since the host keeps names in
    // insertion order.
    assertEquals(listOf("DaltevikSystemBars", "DaltevikStoreBilling"), host.nativeModules.keys.toList())
    assertEquals(
      listOf("DaltevikEmojiEditText", "DaltevikEmojiPicker", "DaltevikEmojiText"),
      host.viewManagers.keys.toList(),
    )

    val seen = mutableListOf<Configuration>()
    val listener = object : ApplicationLifecycleListener {
      override fun onConfigurationChanged(newConfig: Configuration) {
        seen.add(newConfig)
      }
    }
    // The listener list outlives the test, so the finally block removes the listener even when the
    // assertion fails.
    ApplicationLifecycleDispatcher.listeners.add(listener)
    try {
      val config = Configuration()
      (context as MainApplication).onConfigurationChanged(config)
      assertEquals(listOf(config), seen)
    } finally {
      ApplicationLifecycleDispatcher.listeners.remove(listener)
    }
  }

  @Test
  fun daltevikLinksClearTheStoredMessagesOnCreateAndOnNewIntent() {
    storeMessage()
    launch(view("daltevik://chat/9"))
    // A daltevik link at create removes the notification and empties its preferences.
    assertCleared()

    storeMessage()
    val activity = launch(view("https://daltevik.example/chat/9"))
    activity.newIntent(view("mailto:someone"))
    // An https link at create and a mailto link later both leave the stored message in place.
    assertNotNull(notification())
    activity.newIntent(view("daltevik://communities/3"))
    // onNewIntent also makes the new link the activity's current intent.
    assertEquals("daltevik://communities/3", activity.get().intent.dataString)
    assertCleared()
  }

  private fun view(link: String) = Intent(Intent.ACTION_VIEW, Uri.parse(link))

  private fun storeMessage() {
    DaltevikMessageNotifications.show(context, mapOf("deepLink" to "daltevik://chat/9", "body" to "Sara: hi"))
    assertNotNull(notification())
  }

  private fun notification() =
    shadowOf(context.getSystemService(NotificationManager::class.java)).getNotification("daltevik-messages", 4101)

  private fun assertCleared() {
    assertNull(notification())
    assertEquals(emptyMap<String, Any>(), context.getSharedPreferences("daltevik_message_notifications", 0).all)
  }
}
