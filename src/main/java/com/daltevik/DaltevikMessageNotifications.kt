/*
 * Builds one grouped, right-to-left message notification from push data and keeps a rolling
 * history behind it. show parses the payload and calls appendMessage, which adds the new entry to
 * a JSON list in shared preferences capped at MAX_MESSAGES across all chats. It then lists either
 * every stored entry or only those for the same community link, and posts them under a fixed tag
 * and id, so each call replaces the previous notification. clear wipes the stored history and
 * cancels that notification, so the next show starts again from one message.
 */
package com.daltevik

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.json.JSONArray
import org.json.JSONObject

private const val CHANNEL_ID = "daltevik-messages-v2"
private const val NOTIFICATION_TAG = "daltevik-messages"
private const val NOTIFICATION_ID = 4101
private const val PREFS_NAME = "daltevik_message_notifications"
private const val STORED_MESSAGES_KEY = "all_messages"
private const val MAX_MESSAGES = 7
private const val RTL_MARK = "\u200f"

object DaltevikMessageNotifications {
  fun show(context: Context, data: Map<String, String>) {
    // A payload without a non-blank deepLink, or without both body and message, posts nothing and
    // stores nothing, because these returns come before appendMessage.
    val deepLink = data["deepLink"]?.takeIf { it.isNotBlank() } ?: return
    val fallbackTitle = data["title"]?.takeIf { it.isNotBlank() } ?: "\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f"
    val body = data["body"] ?: data["message"] ?: return
    val (sender, text) = splitSender(body, fallbackTitle)
    val allMessages = appendMessage(context, DaltevikNotificationMessage(sender, text, System.currentTimeMillis(), deepLink))
    
    ensureChannel(context)

    // A community link narrows the list to entries with exactly the same link; any other link
    // shows the whole capped history, mixing chats.
    val isCommunity = deepLink.startsWith("daltevik://communities/")
    val displayMessages = if (isCommunity) {
      allMessages.filter { it.deepLink == deepLink }
    } else {
      allMessages
    }

    // The list is never empty here: appendMessage always returns the new entry last, and for a
    // community that entry matches its own link.
    val last = displayMessages.last()
    val summary = if (isCommunity) fallbackTitle else "\u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0622\u0634\u0646\u0627"

    val inboxStyle = NotificationCompat.InboxStyle()
      .setBigContentTitle(rtlTitle(summary))
      .setSummaryText(rtl("${displayMessages.size} \u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0646\u0634\u062f\u0647"))

    displayMessages.forEach { message ->
      inboxStyle.addLine(rtl("${message.sender}: ${message.text}"))
    }

    // Tells the app which screen to return to after opening the link
    val returnTo = when {
      last.deepLink.startsWith("daltevik://communities/") -> "communities"
      last.deepLink.startsWith("daltevik://chat/") -> "chat"
      else -> null
    }
    val uriBuilder = Uri.parse(last.deepLink).buildUpon()
    if (returnTo != null) {
      uriBuilder.appendQueryParameter("returnTo", returnTo)
    }

    val openIntent = Intent(Intent.ACTION_VIEW, uriBuilder.build(), context, MainActivity::class.java)
    // When MainActivity is already in the task, these flags reuse it, so the link arrives through
    // onNewIntent, which clears the history.
    openIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
    // Because the request code is the same every time, FLAG_UPDATE_CURRENT replaces the previous
    // intent's link with the newest one.
    val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    val contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, openIntent, pendingFlags)
    val dismissIntent = Intent(context, DaltevikNotificationDismissReceiver::class.java)
    // Swiping the notification away broadcasts to DaltevikNotificationDismissReceiver.
    val deleteIntent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, dismissIntent, pendingFlags)

    val notification = NotificationCompat.Builder(context, CHANNEL_ID)
      .setSmallIcon(context.applicationInfo.icon)
      .setContentTitle(rtlTitle(summary))
      .setContentText(rtl("${last.sender}: ${last.text}"))
      .setStyle(inboxStyle)
      .setNumber(displayMessages.size)
      .setAutoCancel(true)
      .setContentIntent(contentIntent)
      .setDeleteIntent(deleteIntent)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setCategory(NotificationCompat.CATEGORY_MESSAGE)
      .setDefaults(NotificationCompat.DEFAULT_SOUND or NotificationCompat.DEFAULT_VIBRATE)
      .build()

    // The constant tag and id mean that at most one of these notifications is shown, and each show
    // overwrites it.
    NotificationManagerCompat.from(context).notify(NOTIFICATION_TAG, NOTIFICATION_ID, notification)
  }

  fun clear(context: Context) {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    prefs.edit().clear().apply()
    NotificationManagerCompat.from(context).cancel(NOTIFICATION_TAG, NOTIFICATION_ID)
  }

  private fun appendMessage(context: Context, next: DaltevikNotificationMessage): List<DaltevikNotificationMessage> {
    val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    val messages = mutableListOf<DaltevikNotificationMessage>()
    
    val storedStr = prefs.getString(STORED_MESSAGES_KEY, null)
    if (storedStr != null) {
      // JSON errors are swallowed. Entries parsed before a malformed item are kept, and the rest
      // are lost when the list is saved below.
      runCatching {
        val jsonArray = JSONArray(storedStr)
        for (i in 0 until jsonArray.length()) {
          val obj = jsonArray.getJSONObject(i)
          messages.add(
            DaltevikNotificationMessage(
              obj.getString("sender"),
              obj.getString("text"),
              obj.getLong("timestamp"),
              obj.getString("deepLink")
            )
          )
        }
      }
    }

    // With 7 entries stored, adding an eighth and taking the last 7 drops the oldest, so storage
    // never grows past MAX_MESSAGES.
    messages.add(next)
    
    // Keep only last N messages across all chats
    val cappedMessages = messages.takeLast(MAX_MESSAGES)
    
    val newJsonArray = JSONArray()
    cappedMessages.forEach { msg ->
      newJsonArray.put(JSONObject().apply {
        put("sender", msg.sender)
        put("text", msg.text)
        put("timestamp", msg.timestamp)
        put("deepLink", msg.deepLink)
      })
    }
    
    // apply writes in the background; show uses the returned list directly instead of reading the
    // preferences again.
    prefs.edit().putString(STORED_MESSAGES_KEY, newJsonArray.toString()).apply()
    return cappedMessages
  }

  private fun ensureChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(NotificationManager::class.java)
    // An existing channel is left unchanged, so the name, importance and vibration below take
    // effect only when the channel is first created.
    if (manager.getNotificationChannel(CHANNEL_ID) != null) return
    val channel = NotificationChannel(CHANNEL_ID, "\u067e\u06cc\u0627\u0645\u200c\u0647\u0627", NotificationManager.IMPORTANCE_HIGH)
    channel.enableVibration(true)
    manager.createNotificationChannel(channel)
  }


  private fun splitSender(body: String, fallback: String): Pair<String, String> {
    val separator = body.indexOf(':')
    // For body "A: hi", the separator is at 1, giving sender "A" and text "hi". A body with no
    // colon, or one starting with a colon, becomes the text under the fallback title.
    if (separator <= 0) return Pair(fallback, body)
    return Pair(body.substring(0, separator).trim(), body.substring(separator + 1).trim())
  }

  /**
   * The leading right-to-left mark makes each line start in right-to-left direction, even when it
   * begins with Latin text or digits.
   */
  private fun rtl(value: String): String {
    return "$RTL_MARK$value"
  }

  private fun rtlTitle(value: String): CharSequence {
    val spannable = SpannableString(rtl(value))
    // ALIGN_OPPOSITE across the whole string moves titles to the edge opposite the layout's normal
    // alignment.
    spannable.setSpan(AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
  }

}
