/*
 * Creates the emoji picker and the emoji text view through the host, then checks what they draw
 * and what they send to JavaScript. For the picker that means the grid, taps, the variant popup
 * and backspace, and the colours set by props. For the text view it means emoji images, sizes and
 * single-line layout. Null props bring back the defaults in both.
 */
package com.daltevik

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.ReactHost
import com.facebook.react.bridge.JavaOnlyMap
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
class EmojiViewsTest {
  private val host: ReactHost = launch().host

  @Test
  fun thePickerShowsEachEmojiOnceAndSendsTapsVariantsAndBackspace() {
    val picker = host.createView(3, "DaltevikEmojiPicker", JavaOnlyMap.of()) as DaltevikEmojiPickerView
    idle()
    val grid = picker.getChildAt(1) as RecyclerView
    // The grid lays emoji out eight per row.
    assertEquals(8, (grid.layoutManager as GridLayoutManager).spanCount)
    val unicodes = IosEmojiProvider().categories.flatMap { it.emojis }.map { it.unicode }
    val shown = (0 until grid.childCount).map { grid.getChildAt(it) }
    assertEquals(unicodes.distinct(), shown.map { it.contentDescription })
    // Some emoji sit in more than one category of the provider, yet the grid shows each only once,
    // in first-seen order.
    assertFalse(unicodes.size == shown.size)

    shown[0].performClick()
    val thumbsUp = shown.single { it.contentDescription == THUMBS_UP }
    // A long press on an emoji with variants opens a popup whose scroll view holds one child per
    // variant, six here.
    thumbsUp.performLongClick()
    val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    val variants = ((popup.contentView as HorizontalScrollView).getChildAt(0) as ViewGroup)
    assertEquals(6, variants.childCount)
    variants.getChildAt(2).performClick()
    // Choosing a variant sends it and closes the popup.
    assertFalse(popup.isShowing)
    assertFalse(shown[0].performLongClick())
    // An emoji without variants declines the long press and opens no new popup, so the latest
    // popup is still the old one.
    assertSame(popup, shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow)
    ((picker.getChildAt(2) as FrameLayout).getChildAt(0)).performClick()
    assertEquals(
      listOf(
        "topEmojiSelected 3 {emoji=${unicodes[0]}}",
        "topEmojiSelected 3 {emoji=${variants.getChildAt(2).contentDescription}}",
        "topBackspace 3 {}",
      ),
      host.jsEvents.map { "${it.eventName} ${it.targetTag} ${it.event!!.toHashMap()}" },
    )

    thumbsUp.performLongClick()
    // Dropping the view while its popup is open must close the popup too.
    host.dropView(3)
    assertFalse(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.isShowing)
  }

  @Test
  fun thePickerColoursFollowThePropsAndNullRestoresTheDefaults() {
    val picker = host.createView(
      3, "DaltevikEmojiPicker", JavaOnlyMap.of("pickerBackgroundColor", Color.BLACK, "dividerColor", Color.RED, "textColor", Color.GREEN),
    ) as DaltevikEmojiPickerView
    val backspace = (picker.getChildAt(2) as FrameLayout).getChildAt(0) as TextView
    assertEquals(listOf(Color.BLACK, Color.RED, Color.GREEN), colours(picker, backspace))
    host.updateView(3, JavaOnlyMap.of("pickerBackgroundColor", null, "dividerColor", null, "textColor", null))
    // Null colours restore white, a translucent black divider and dark grey text.
    assertEquals(listOf(Color.WHITE, 0x1F000000, Color.DKGRAY), colours(picker, backspace))
  }

  @Test
  fun emojiTextShowsTextWithEmojiImagesInTheGivenSizes() {
    val text = host.createView(
      5, "DaltevikEmojiText", JavaOnlyMap.of("text", "hi $THUMBS_UP", "emojiSize", 20.5, "textSize", 12.0, "singleLine", true),
    ) as EmojiTextView
    assertEquals(1, (text.text as Spanned).getSpans(0, text.text.length, DynamicDrawableSpan::class.java).size)
    // Sizes are dp at density 3: emojiSize 20.5 gives 61.5 pixels, kept as 61, and textSize 12
    // gives 36.
    assertEquals(61f, text.getEmojiSize())
    assertEquals(36f, text.textSize)
    // singleLine means one line, ellipsized at the end, aligned to the end and centred vertically.
    assertEquals(listOf(1, TextUtils.TruncateAt.END, Gravity.END or Gravity.CENTER_VERTICAL), listOf(text.maxLines, text.ellipsize, text.gravity))
    assertEquals(Color.WHITE, text.currentTextColor)

    host.updateView(5, JavaOnlyMap.of("text", null, "singleLine", false, "textColor", Color.RED))
    // A null text shows as empty.
    assertEquals("", text.text.toString())
    // Without singleLine the lines are unlimited, nothing is ellipsized and the text is centred.
    assertEquals(listOf(Int.MAX_VALUE, null, Gravity.CENTER), listOf(text.maxLines, text.ellipsize, text.gravity))
    assertEquals(Color.RED, text.currentTextColor)
    host.updateView(5, JavaOnlyMap.of("textColor", null))
    // A null colour returns to the default white.
    assertEquals(Color.WHITE, text.currentTextColor)
  }

  /**
   * Reads the picker background, the divider at child 0 and the backspace text colour, in the
   * order the tests compare.
   */
  private fun colours(picker: DaltevikEmojiPickerView, backspace: TextView) =
    listOf((picker.background as ColorDrawable).color, (picker.getChildAt(0).background as ColorDrawable).color, backspace.currentTextColor)

  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  private companion object {
    const val THUMBS_UP = "\uD83D\uDC4D"
  }
}
