/*
 * Sets up the application process: it installs the emoji provider, loads React Native and forwards
 * lifecycle and configuration events to Expo. The React host is built from the autolinked package
 * list plus three app-local packages, with developer support turned off.
 */
package com.daltevik

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.ios.IosEmojiProvider
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {

  /**
   * by lazy builds the host once, on first access, and returns the same instance afterwards.
   */
  override val reactHost: ReactHost by lazy {
    ExpoReactHostFactory.getDefaultReactHost(
      context = applicationContext,
      packageList =
        PackageList(this).packages.apply {
           add(DaltevikEmojiPackage())
           add(DaltevikSystemBarsPackage())
           add(DaltevikStoreBillingPackage())
           // Add any custom ReactPackage here
        },
      useDevSupport = false,
    )
  }

  override fun onCreate() {
    super.onCreate()
    // The emoji provider is installed before loadReactNative and the Expo lifecycle callback run.
    EmojiManager.install(IosEmojiProvider())
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
