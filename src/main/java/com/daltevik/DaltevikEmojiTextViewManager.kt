/*
 * Exposes the emoji library's EmojiTextView to React Native as DaltevikEmojiText. Each view is
 * created centred, with white text, no font padding and zero padding, and is then adjusted by the
 * text, size, line and colour props.
 */
package com.daltevik

import android.graphics.Color
import android.view.Gravity
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.vanniktech.emoji.EmojiTextView

class DaltevikEmojiTextViewManager : SimpleViewManager<EmojiTextView>() {
  override fun getName(): String = "DaltevikEmojiText"

  override fun createViewInstance(reactContext: ThemedReactContext): EmojiTextView =
    EmojiTextView(reactContext).apply {
      includeFontPadding = false
      gravity = Gravity.CENTER
      setTextColor(Color.WHITE)
      setPadding(0, 0, 0, 0)
    }

  @ReactProp(name = "text")
  fun setText(view: EmojiTextView, text: String?) {
    // A null text clears the view instead of keeping the previous string.
    view.text = text.orEmpty()
  }

  /**
   * emojiSize arrives in dp and is converted to whole pixels by truncation, so 28 at density 3
   * gives 84px.
   */
  @ReactProp(name = "emojiSize", defaultFloat = 28f)
  fun setEmojiSize(view: EmojiTextView, sizeDp: Float) {
    view.setEmojiSize((sizeDp * view.resources.displayMetrics.density).toInt())
  }

  /**
   * Using sp units makes the text follow the user's font scale.
   */
  @ReactProp(name = "textSize", defaultFloat = 16f)
  fun setTextSize(view: EmojiTextView, sizeSp: Float) {
    view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, sizeSp)
  }

  /**
   * True gives a single line, ellipsized at the end, aligned to the end edge and vertically
   * centred. False restores unlimited lines, no ellipsis and the centred gravity set at creation.
   */
  @ReactProp(name = "singleLine", defaultBoolean = false)
  fun setSingleLine(view: EmojiTextView, singleLine: Boolean) {
    view.setSingleLine(singleLine)
    view.maxLines = if (singleLine) 1 else Int.MAX_VALUE
    view.ellipsize = if (singleLine) android.text.TextUtils.TruncateAt.END else null
    view.gravity = if (singleLine) Gravity.END or Gravity.CENTER_VERTICAL else Gravity.CENTER
  }

  /**
   * A null colour falls back to white, matching the creation default.
   */
  @ReactProp(name = "textColor", customType = "Color")
  fun setTextColor(view: EmojiTextView, color: Int?) {
    view.setTextColor(color ?: Color.WHITE)
  }
}
