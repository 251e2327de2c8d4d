// Stand-in for the iOS emoji set (com.vanniktech:emoji-ios is not served in the API the app uses):
// a small set in three categories, one emoji with skin-tone variants and one listed in two
// categories, each drawn as a placeholder: one solid circle, a colour per emoji.
package com.vanniktech.emoji.ios

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.vanniktech.emoji.Emoji
import com.vanniktech.emoji.EmojiAndroidProvider
import com.vanniktech.emoji.EmojiCategory

class IosEmojiProvider : EmojiAndroidProvider {
  override val categories: Array<EmojiCategory> = arrayOf(
    IosCategory("Smileys", IosEmoji("😀"), IosEmoji("😂"), IosEmoji("😍"), IosEmoji("❤️")),
    IosCategory("People", IosEmoji("👍", listOf("👍🏻", "👍🏼", "👍🏽", "👍🏾", "👍🏿")), IosEmoji("👋")),
    IosCategory("Symbols", IosEmoji("❤️"), IosEmoji("⭐")),
  )

  override fun release() = Unit

  /**
   * Every category gets the same system star icon here, while the real provider has one icon per
   * category.
   */
  override fun getIcon(emojiCategory: EmojiCategory): Int = android.R.drawable.star_on

  /** The hue comes from the emoji's unicode, so each emoji keeps its own colour. */
  override fun getDrawable(emoji: Emoji, context: Context): Drawable =
    GradientDrawable().apply {
      shape = GradientDrawable.OVAL
      setColor(Color.HSVToColor(floatArrayOf(Math.floorMod(emoji.unicode.hashCode(), 360).toFloat(), 0.7f, 0.9f)))
      setSize(64, 64)
    }

  private class IosCategory(name: String, vararg emojis: Emoji) : EmojiCategory {
    override val emojis: List<Emoji> = emojis.toList()
    override val categoryNames: Map<String, String> = mapOf("en" to name)
  }

  private class IosEmoji(override val unicode: String, variants: List<String> = emptyList(), parent: IosEmoji? = null) : Emoji {
    override val base: Emoji = parent ?: this
    /**
     * Shortcodes are always empty here, unlike the real set.
     */
    override val shortcodes: List<String> = emptyList()
    override val variants: List<Emoji> = variants.map { IosEmoji(it, parent = this) }
  }
}
