/*
 * Hands React the three emoji view managers listed below, in this order, and no native modules;
 * StartTest expects their names in that same order.
 */
package com.daltevik

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class DaltevikEmojiPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(
      DaltevikEmojiEditTextViewManager(),
      DaltevikEmojiPickerViewManager(),
      DaltevikEmojiTextViewManager(),
    )
}
