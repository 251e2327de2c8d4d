/*
 * Launches the real activity with a link, then prints the link the activity holds and the names
 * under which the host registered modules and view managers. A start can be checked by eye this
 * way, with no assertions.
 */
package com.daltevik

import android.content.Intent
import android.net.Uri
import com.facebook.react.ReactApplication
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start, not a test: Robolectric creates MainApplication and launches MainActivity with a VIEW
 * link, and the React host shows what it registered. mvn test -Dtest=AppStart -Dlink=daltevik://...
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    // Without -Dlink the start opens the first chat link.
    val link = System.getProperty("link") ?: "daltevik://chat/1"
    Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().use {
      val host = (it.get().application as ReactApplication).reactHost
      println("link: ${it.get().intent.dataString}")
      println("native modules: ${host.nativeModules.keys.joinToString()}")
      println("view managers: ${host.viewManagers.keys.joinToString()}")
    }
  }
}
