/*
 * Registers the emoji picker view with React Native as DaltevikEmojiPicker, creates one view per
 * instance and disposes it when React drops it. Colour props flow into the view's setters, and the
 * two event names the view emits are mapped here to JS handler props.
 */
package com.daltevik

import android.graphics.Color
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class DaltevikEmojiPickerViewManager : SimpleViewManager<DaltevikEmojiPickerView>() {
  override fun getName(): String = "DaltevikEmojiPicker"

  override fun createViewInstance(reactContext: ThemedReactContext): DaltevikEmojiPickerView =
    DaltevikEmojiPickerView(reactContext)

  override fun onDropViewInstance(view: DaltevikEmojiPickerView) {
    view.dispose()
    super.onDropViewInstance(view)
  }

  /**
   * Keys must equal the names the view passes to receiveEvent. Each one maps to a bubbling prop
   * and a capture-phase prop.
   */
  override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Map<String, Map<String, String>>> =
    mapOf(
      "topEmojiSelected" to mapOf(
        "phasedRegistrationNames" to mapOf(
          "bubbled" to "onEmojiSelected",
          "captured" to "onEmojiSelectedCapture",
        ),
      ),
      "topBackspace" to mapOf(
        "phasedRegistrationNames" to mapOf(
          "bubbled" to "onBackspace",
          "captured" to "onBackspaceCapture",
        ),
      ),
    )

  /**
   * A null colour, as when the prop is removed, falls back to the same default the view's field
   * starts with. The other two colour props do the same.
   */
  @ReactProp(name = "pickerBackgroundColor", customType = "Color")
  fun setPickerBackgroundColor(view: DaltevikEmojiPickerView, color: Int?) {
    view.setPickerBackgroundColor(color ?: Color.WHITE)
  }

  @ReactProp(name = "dividerColor", customType = "Color")
  fun setDividerColor(view: DaltevikEmojiPickerView, color: Int?) {
    view.setDividerColor(color ?: 0x1F000000)
  }

  @ReactProp(name = "textColor", customType = "Color")
  fun setTextColor(view: DaltevikEmojiPickerView, color: Int?) {
    view.setTextColor(color ?: Color.DKGRAY)
  }
}
