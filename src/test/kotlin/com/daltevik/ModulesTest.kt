/*
 * Calls the two native modules directly, as JavaScript would, and checks their effects: the bar
 * theme on the current activity's window, and the billing module's constants and promise results.
 */
package com.daltevik

import android.graphics.Color
import androidx.core.view.WindowInsetsControllerCompat
import com.facebook.react.bridge.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
  @Test
  fun setThemeColoursTheBarsOfTheCurrentActivity() {
    val controller = launch()
    val systemBars = controller.host.nativeModules.getValue("DaltevikSystemBars") as DaltevikSystemBarsModule
    val window = controller.get().window
    val insets = WindowInsetsControllerCompat(window, window.decorView)

    systemBars.setTheme(true)
    // The dark theme gives both bars the same dark colour and turns light appearance off, which
    // keeps the bar icons light.
    assertEquals(Color.parseColor("#050607"), window.statusBarColor)
    assertEquals(Color.parseColor("#050607"), window.navigationBarColor)
    assertFalse(insets.isAppearanceLightStatusBars || insets.isAppearanceLightNavigationBars)

    systemBars.setTheme(false)
    assertEquals(Color.WHITE, window.statusBarColor)
    assertEquals(Color.WHITE, window.navigationBarColor)
    assertTrue(insets.isAppearanceLightStatusBars && insets.isAppearanceLightNavigationBars)
  }

  @Test
  fun setThemeDoesNothingWithoutACurrentActivity() {
    // create() alone never resumes the activity, so the host has no current activity and setTheme
    // leaves the window unchanged.
    val controller = Robolectric.buildActivity(MainActivity::class.java).create()
    val systemBars = controller.host.nativeModules.getValue("DaltevikSystemBars") as DaltevikSystemBarsModule
    val before = controller.get().window.statusBarColor
    systemBars.setTheme(true)
    assertEquals(before, controller.get().window.statusBarColor)

    // Destroying the activity clears it as current again, so the call after it is also ignored.
    controller.start().resume().pause().stop().destroy()
    systemBars.setTheme(true)
    assertEquals(before, controller.get().window.statusBarColor)
  }

  @Test
  fun storeBillingIsNotConfiguredAndPurchasesAreRejected() {
    val billing = launch().host.nativeModules.getValue("DaltevikStoreBilling") as DaltevikStoreBillingModule
    // Billing reports itself unconfigured, with provider none.
    assertEquals(mapOf("isConfigured" to false, "provider" to "none"), billing.getConstants())

    val results = mutableListOf<Any?>()
    // Only resolve and reject(code, message) are recorded, in call order.
    val promise = object : Promise {
      override fun resolve(value: Any?) {
        results.add("resolved" to value)
      }

      override fun reject(code: String, message: String?) {
        results.add("rejected" to code)
      }
    }
    billing.purchase("premium", "payload", promise)
    billing.consume("data", "signature", promise)
    // Purchase rejects with STORE_BILLING_NOT_AVAILABLE and consume resolves with null, each
    // calling the promise once.
    assertEquals(listOf("rejected" to "STORE_BILLING_NOT_AVAILABLE", "resolved" to null), results)
  }
}
