/*
 * Lets JavaScript switch the window's status and navigation bar color and icon contrast between a
 * dark and a light theme through the DaltevikSystemBars module.
 */
package com.daltevik

import android.graphics.Color
import androidx.core.view.WindowInsetsControllerCompat
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class DaltevikSystemBarsModule(private val appContext: ReactApplicationContext) : ReactContextBaseJavaModule(appContext) {
  override fun getName(): String {
    return "DaltevikSystemBars"
  }

  @ReactMethod
  fun setTheme(dark: Boolean) {
    // With no current activity the call is silently ignored. Window changes are posted to the UI
    // thread, because bridge methods are not called on it.
    val activity = appContext.currentActivity ?: return
    activity.runOnUiThread {
      val window = activity.window
      val color = Color.parseColor(if (dark) "#050607" else "#ffffff")
      window.statusBarColor = color
      window.navigationBarColor = color
      val controller = WindowInsetsControllerCompat(window, window.decorView)
      // Light-appearance flags turn the bar icons dark, so they are set opposite to dark to
      // contrast with the chosen color.
      controller.isAppearanceLightStatusBars = !dark
      controller.isAppearanceLightNavigationBars = !dark
    }
  }
}
