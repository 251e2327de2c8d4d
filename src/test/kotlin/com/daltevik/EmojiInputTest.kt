/*
 * Plays the JavaScript side for the emoji edit box: it creates the box by tag through the host,
 * sets props, dispatches commands and types through an input connection, then checks the view and
 * the events sent back. MainActivity is launched first because createView uses the root view and
 * context that start builds.
 */
package com.daltevik

import android.graphics.Color
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import com.facebook.react.ReactHost
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.vanniktech.emoji.EmojiEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class EmojiInputTest {
  private val host: ReactHost = launch().host

  @Test
  fun typingFocusAndPropsWorkThroughTheHost() {
    val input = create(
      7, "placeholder", "Message", "textColor", Color.RED, "placeholderTextColor", Color.BLUE, "textSize", 20.0,
      "maxLength", 5.0, "showSoftInputOnFocus", false, "isRtl", false,
    )
    assertEquals("Message", input.hint)
    assertEquals(Color.RED, input.currentTextColor)
    assertEquals(Color.BLUE, input.currentHintTextColor)
    // textSize is in dp and the tests run at xxhdpi, density 3, so 20 becomes 60 pixels.
    assertEquals(60f, input.textSize)
    assertFalse(input.showSoftInputOnFocus)
    assertEquals(View.TEXT_DIRECTION_LTR, input.textDirection)
    assertEquals(Gravity.LEFT, input.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)

    input.requestFocus()
    // maxLength 5 cuts the typed "hello world" to "hello", and that one change is eventCount 1.
    type(input, "hello world")
    create(8).requestFocus()
    // Focusing view 8 blurs view 7, so the blur of 7 is sent before the focus of 8.
    assertEquals(listOf("topFocus 7 {}", "topChange 7 {eventCount=1, target=7, text=hello}", "topBlur 7 {}", "topFocus 8 {}"), events())
  }

  @Test
  fun nullPropsGiveTheDefaultsAndMaxLengthZeroRemovesTheLimit() {
    val input = create(7, "editable", false, "maxLength", 3.0, "textColor", Color.RED, "isRtl", false)
    assertFalse(input.isEnabled || input.isFocusable)
    // A null value hands each setter its annotation default, so editing and right-to-left come
    // back and maxLength 0 drops the limit.
    host.updateView(7, JavaOnlyMap.of("editable", null, "maxLength", 0.0, "textColor", null, "isRtl", null))
    idle()
    assertTrue(input.isEnabled && input.isFocusable && input.isFocusableInTouchMode)
    assertEquals(Color.WHITE, input.currentTextColor)
    assertEquals(View.TEXT_DIRECTION_RTL, input.textDirection)
    assertEquals(Gravity.RIGHT, input.gravity and Gravity.HORIZONTAL_GRAVITY_MASK)
    type(input, "longer than three")
    assertEquals("longer than three", input.text.toString())
  }

  @Test
  fun textFromJavaScriptIsAppliedUnlessOlderAndIsNotEchoed() {
    val input = create(7)
    type(input, "native")
    // eventCount 0 is behind the one native change already counted, so the stale text is ignored.
    host.updateView(7, JavaOnlyMap.of("textState", JavaOnlyMap.of("text", "stale", "eventCount", 0.0)))
    assertEquals("native", input.text.toString())
    host.updateView(7, JavaOnlyMap.of("textState", JavaOnlyMap.of("text", "from js", "eventCount", 1.0)))
    assertEquals("from js", input.text.toString())
    // Applied text leaves the cursor at its end, seven characters for "from js".
    assertEquals(7, input.selectionStart)
    host.updateView(7, JavaOnlyMap.of("text", "legacy"))
    assertEquals("legacy", input.text.toString())
    assertEquals(listOf("topChange 7 {eventCount=1, target=7, text=native}"), events())
  }

  @Test
  fun commandsFocusInsertDeleteClearAndBlur() {
    val input = create(7, "maxLength", 6.0)
    host.dispatchCommand(7, "focus", JavaOnlyArray.of("draft"))
    host.dispatchCommand(7, "focus", JavaOnlyArray.of("draft"))
    assertTrue(input.isFocused)
    input.setSelection(1, 3)
    host.dispatchCommand(7, "insertEmoji", JavaOnlyArray.of("\uD83D\uDE00"))
    // The selected "ra" is replaced by a two-unit surrogate pair, so the cursor sits at 1 + 2 = 3.
    assertEquals("d\uD83D\uDE00ft", input.text.toString())
    assertEquals(3, input.selectionStart)
    input.setSelection(5)
    host.dispatchCommand(7, "insertEmoji", JavaOnlyArray.of("\uD83D\uDC4D"))
    // Five units plus two more would pass maxLength 6, so this insert changes nothing and sends no
    // event.
    assertEquals("d\uD83D\uDE00ft", input.text.toString())
    input.setSelection(3)
    host.dispatchCommand(7, "backspace", JavaOnlyArray.of())
    // Backspace at 3 removes the whole pair before the cursor, not half of it.
    assertEquals("dft", input.text.toString())
    host.dispatchCommand(7, "clear", JavaOnlyArray.of())
    assertEquals("", input.text.toString())
    host.dispatchCommand(7, "blur", JavaOnlyArray.of())
    assertFalse(input.showSoftInputOnFocus)
    assertEquals(
      listOf(
        "topChange 7 {eventCount=1, target=7, text=draft}", "topFocus 7 {}",
        "topChange 7 {eventCount=2, target=7, text=d\uD83D\uDE00ft}", "topChange 7 {eventCount=3, target=7, text=dft}",
        "topChange 7 {eventCount=4, target=7, text=}", "topBlur 7 {}",
      ),
      events().take(6),
    )
  }

  /**
   * Props come as alternating names and values; idling the main looper runs work the view posted
   * while it was created.
   */
  private fun create(tag: Int, vararg props: Any?) =
    (host.createView(tag, "DaltevikEmojiEditText", JavaOnlyMap.of(*props)) as EmojiEditText).also { idle() }

  /** Types as the keyboard does, through the input connection. */
  private fun type(input: EmojiEditText, text: String) {
    // commitText goes through the same filters and watchers as a keyboard, so maxLength and change
    // events apply.
    input.onCreateInputConnection(EditorInfo())!!.commitText(text, 1)
  }

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /** What the JavaScript side got: name, target tag and payload. */
  private fun events() = host.jsEvents.map { "${it.eventName} ${it.targetTag} ${it.event!!.toHashMap().toSortedMap()}" }
}
