/*
 * Builds a native emoji picker: a scrolling eight-column grid of every emoji the iOS provider
 * offers, with a thin divider above it and a footer holding a backspace key below it. Grid cells
 * and popup cells are image buttons made by createEmojiButton. A tap sends the emoji's unicode to
 * JavaScript through RCTEventEmitter, and a long press opens a horizontal popup of variants when
 * an emoji has more than one. The three colour fields feed both applyTheme and the popup
 * background, and each setter reapplies them. dispose closes the popup and releases the provider
 * when the view is dropped.
 */
package com.daltevik

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.vanniktech.emoji.Emoji
import com.vanniktech.emoji.ios.IosEmojiProvider
import kotlin.math.min

/**
 * Native emoji picker surface. Emits emoji selection and backspace events to JavaScript.
 */
class DaltevikEmojiPickerView(private val reactContext: ThemedReactContext) : LinearLayout(reactContext) {
  private companion object {
    /**
     * Span count for the grid's GridLayoutManager, so each row splits the recycler's width into
     * eight cells.
     */
    @Deprecated("Fixed grid column count.")
    const val EMOJI_COLUMNS = 8
  }

  private val provider = IosEmojiProvider()
  /**
   * Flattens the categories in category order and keeps only the first emoji for each unicode
   * string, so an emoji listed in two categories appears once in the grid.
   */
  private val allEmojis = provider.categories
    .flatMap { it.emojis }
    .distinctBy { it.unicode }
  private val adapter = EmojiAdapter()
  private val recycler = RecyclerView(context)
  private val divider = View(context)
  private val footer = FrameLayout(context)
  private val backspace = TextView(context)
  private var variantPopup: PopupWindow? = null
  private var pickerBackgroundColor = Color.WHITE
  private var dividerColor = 0x1F000000
  private var textColor = Color.DKGRAY

  init {
    orientation = VERTICAL
    clipChildren = false
    clipToPadding = false

    // Children stack vertically in add order: a 1dp divider, then the grid, then the footer.
    divider.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, dp(1))
    addView(divider)

    recycler.apply {
      layoutManager = GridLayoutManager(context, EMOJI_COLUMNS)
      adapter = this@DaltevikEmojiPickerView.adapter
      itemAnimator = null
      overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
      // The grid's size comes from its layout params rather than from how many emojis the adapter
      // holds, which is what fixed size requires.
      setHasFixedSize(true)
      clipToPadding = false
      setPadding(dp(2), dp(3), dp(2), dp(3))
    }
    // A height of 0 with weight 1 gives the grid all the height left after the divider and the
    // 48dp footer.
    addView(
      recycler,
      LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f),
    )
    backspace.apply {
      gravity = Gravity.CENTER
      text = "⌫"
      textSize = 28f
      contentDescription = "Backspace"
      isClickable = true
      isFocusable = true
      setOnClickListener { emitBackspace() }
      setBackgroundResource(resolveSelectableBackground())
    }
    // Backspace is a 58dp-wide key pinned to the footer's end edge at full footer height.
    footer.addView(
      backspace,
      FrameLayout.LayoutParams(dp(58), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END),
    )
    addView(footer, LayoutParams(LayoutParams.MATCH_PARENT, dp(48)))

    applyTheme()
    // submit is only called here, so the grid's contents stay fixed after construction.
    adapter.submit(allEmojis)
  }

  /**
   * The view manager calls this from onDropViewInstance. It dismisses any open variant popup and
   * then releases the emoji provider.
   */
  fun dispose() {
    variantPopup?.dismiss()
    variantPopup = null
    provider.release()
  }

  /**
   * Each colour setter stores its value and reruns applyTheme, which repaints all five coloured
   * views. A popup that is already open keeps the background it was built with.
   */
  fun setPickerBackgroundColor(color: Int) {
    pickerBackgroundColor = color
    applyTheme()
  }

  fun setDividerColor(color: Int) {
    dividerColor = color
    applyTheme()
  }

  fun setTextColor(color: Int) {
    textColor = color
    applyTheme()
  }

  /**
   * The event name must match a key in DaltevikEmojiPickerViewManager's bubbling constants, where it
   * maps to onEmojiSelected.
   */
  private fun emitEmoji(emoji: Emoji) {
    // The payload carries only the emoji's unicode string under the key emoji. The view id routes
    // the event to this component's JS handler.
    val payload = Arguments.createMap().apply {
      putString("emoji", emoji.unicode)
    }
    (context as ReactContext)
      .getJSModule(RCTEventEmitter::class.java)
      .receiveEvent(id, "topEmojiSelected", payload)
  }

  /**
   * Sends topBackspace with an empty map, which the manager maps to onBackspace.
   */
  private fun emitBackspace() {
    (context as ReactContext)
      .getJSModule(RCTEventEmitter::class.java)
      .receiveEvent(id, "topBackspace", Arguments.createMap())
  }

  /**
   * Returns whether the long press was consumed. The base emoji comes first, followed by its
   * variants, deduplicated by unicode. With one entry left there is nothing to choose, so it
   * returns false and the long press stays unconsumed, which lets the release still count as a
   * click.
   */
  private fun showVariants(anchor: View, emoji: Emoji): Boolean {
    val variants = (listOf(emoji.base) + emoji.variants).distinctBy { it.unicode }
    if (variants.size <= 1) return false
    // Only one popup is kept at a time, so the previous one is dismissed before the field is
    // replaced.
    variantPopup?.dismiss()

    val row = LinearLayout(context).apply {
      orientation = HORIZONTAL
      setPadding(dp(6), dp(4), dp(6), dp(4))
      background = roundedBackground(pickerBackgroundColor, dp(16).toFloat())
      elevation = dp(8).toFloat()
    }
    // Each variant becomes a 46dp by 48dp compact button. Tapping it dismisses this popup and
    // emits that variant.
    variants.forEach { variant ->
      row.addView(createEmojiButton(variant, compact = true), LayoutParams(dp(46), dp(48)))
    }

    val scroll = HorizontalScrollView(context).apply {
      isHorizontalScrollBarEnabled = false
      addView(row)
    }
    // The width is 46dp per button plus 12dp of row padding, capped at the screen width minus
    // 16dp. For example, five variants give dp(242).
    val width = min(dp(variants.size * 46 + 12), resources.displayMetrics.widthPixels - dp(16))
    variantPopup = PopupWindow(scroll, width, dp(56), true).apply {
      isOutsideTouchable = true
      elevation = dp(10).toFloat()
      setBackgroundDrawable(roundedBackground(pickerBackgroundColor, dp(16).toFloat()))
      // The x offset centres the popup on the anchor. The y offset first lifts the popup by the
      // anchor's height to the anchor's top, then by 62dp more, which is the 56dp popup height
      // plus a 6dp gap.
      showAsDropDown(anchor, -width / 2 + anchor.width / 2, -anchor.height - dp(62))
    }
    return true
  }

  /**
   * Compact buttons get 5dp padding instead of 4dp. A tap closes any open popup before emitting,
   * and a long press opens the variant popup anchored on this button.
   */
  private fun createEmojiButton(emoji: Emoji, compact: Boolean = false): AppCompatImageButton =
    AppCompatImageButton(context).apply {
      contentDescription = emoji.unicode
      scaleType = ImageView.ScaleType.FIT_CENTER
      val padding = dp(if (compact) 5 else 4)
      setPadding(padding, padding, padding, padding)
      setImageDrawable(provider.getDrawable(emoji, context))
      setBackgroundResource(resolveSelectableBackground())
      setOnClickListener {
        variantPopup?.dismiss()
        emitEmoji(emoji)
      }
      setOnLongClickListener { showVariants(this, emoji) }
    }

  /**
   * Holds the grid's list. submit swaps the whole list and redraws every cell.
   */
  private inner class EmojiAdapter : RecyclerView.Adapter<EmojiHolder>() {
    private var items: List<Emoji> = emptyList()

    fun submit(next: List<Emoji>) {
      items = next
      notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
      // The emoji passed here only shapes the new button, and it falls back to the first of
      // allEmojis when the list is empty. onBindViewHolder overwrites the drawable, the
      // description and both listeners for the real position.
      val button = createEmojiButton(items.firstOrNull() ?: allEmojis.first())
      button.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dp(48))
      return EmojiHolder(button)
    }

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
      val emoji = items[position]
      holder.button.contentDescription = emoji.unicode
      holder.button.setImageDrawable(provider.getDrawable(emoji, context))
      holder.button.setOnClickListener { emitEmoji(emoji) }
      holder.button.setOnLongClickListener { showVariants(holder.button, emoji) }
    }

    /**
     * Clears the drawable and both listeners so a recycled cell keeps no reference to its last
     * emoji. onBindViewHolder sets them again before reuse.
     */
    override fun onViewRecycled(holder: EmojiHolder) {
      holder.button.setImageDrawable(null)
      holder.button.setOnClickListener(null)
      holder.button.setOnLongClickListener(null)
    }
  }

  private class EmojiHolder(val button: AppCompatImageButton) : RecyclerView.ViewHolder(button)

  private fun applyTheme() {
    setBackgroundColor(pickerBackgroundColor)
    recycler.setBackgroundColor(pickerBackgroundColor)
    footer.setBackgroundColor(pickerBackgroundColor)
    divider.setBackgroundColor(dividerColor)
    backspace.setTextColor(textColor)
  }

  /**
   * Resolves the borderless ripple attribute from the current theme to a resource id. If the theme
   * does not resolve it, the id stays 0, and setBackgroundResource(0) leaves the view without a
   * background.
   */
  private fun resolveSelectableBackground(): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
    return value.resourceId
  }

  private fun roundedBackground(color: Int, radius: Float): GradientDrawable =
    GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      cornerRadius = radius
      setColor(color)
    }

  /**
   * Converts dp to pixels, truncating the result: at density 2.75, dp(1) is 2 and dp(46) is 126.
   */
  private fun dp(value: Int): Int =
    (value * resources.displayMetrics.density).toInt()
}
