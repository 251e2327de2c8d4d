/*
 * Feeds push data maps into the app in one of two ways: through the Firebase messaging service,
 * with the process importance set first, or straight into DaltevikMessageNotifications.show. It
 * then reads the one message notification and the daltevik_message_notifications preferences.
 * Messages build up into an inbox list that the deep link filters and opens, trimmed to the newest
 * seven. The helpers strip the leading RTL mark from each line before comparing.
 */
package com.daltevik

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.Process
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
  private val context: Context = RuntimeEnvironment.getApplication()
  private val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
  private val prefs = context.getSharedPreferences("daltevik_message_notifications", Context.MODE_PRIVATE)

  @Test
  fun messagePushesInTheBackgroundGetTheAppsNotificationAndTheRestGoToExpo() {
    receive(RunningAppProcessInfo.IMPORTANCE_CACHED, "type" to "NEW_MESSAGE", "title" to "Chat", "body" to "Sara: hi", "deepLink" to "daltevik://chat/1")
    // A cached process counts as background, so a NEW_MESSAGE push lands in the app's own list.
    assertEquals(listOf("Sara: hi"), lines())
    assertEquals(1, notifications.allNotifications.size)

    receive(RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "type" to "COMMUNITY_MENTION", "title" to "Club", "body" to "Ali: @you", "deepLink" to "daltevik://communities/2")
    receive(RunningAppProcessInfo.IMPORTANCE_CACHED, "type" to "LIKE", "title" to "Liked", "body" to "Someone liked you")
    receive(RunningAppProcessInfo.IMPORTANCE_CACHED, "title" to "News", "body" to "No type")
    // The foreground mention, the LIKE and the push without a type add no line; they still appear
    // as notifications with their own title and body.
    assertEquals(listOf("Sara: hi"), lines())
    // The app's notification shows TITLE and its last line behind an RTL mark.
    assertEquals(
      setOf("Club" to "Ali: @you", "Liked" to "Someone liked you", "News" to "No type", TITLE to RTL + "Sara: hi"),
      notifications.allNotifications.map {
        it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to it.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
      }.toSet(),
    )
  }

  @Test
  fun severalPushesMakeOneInboxNotificationThatOpensTheLastLink() {
    show("title" to "Sara", "body" to "Sara: hi", "deepLink" to "daltevik://chat/1")
    show("title" to "Ali", "body" to "Ali: see: this", "deepLink" to "daltevik://chat/2")
    // With no body the message key gives the text, and with no colon in it the title becomes the
    // sender.
    show("title" to "Mina", "message" to "no sender", "deepLink" to "daltevik://chat/3")

    val notification = notification()!!
    assertEquals(listOf("Sara: hi", "Ali: see: this", "Mina: no sender"), lines())
    assertEquals(3, notification.number)
    assertEquals(TITLE, notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertEquals(RTL + "Mina: no sender", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    assertEquals(RTL + "3 " + UNREAD, notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString())
    val open = shadowOf(notification.contentIntent).savedIntent
    assertEquals(MainActivity::class.java.name, open.component!!.className)
    assertEquals(Intent.ACTION_VIEW, open.action)
    // Tapping opens MainActivity with the last link, and a chat link gets returnTo=chat added.
    assertEquals("daltevik://chat/3?returnTo=chat", open.dataString)
  }

  @Test
  fun theSenderIsSplitAtTheFirstColonElseItIsTheTitle() {
    show("title" to "Sara", "body" to ": starts with a colon", "deepLink" to "daltevik://chat/1")
    show("title" to " ", "body" to "no colon", "deepLink" to "daltevik://chat/1")
    show("body" to " Ali : a: b ", "deepLink" to "daltevik://chat/1")
    // An empty part before the first colon keeps the title as sender and the text whole, and a
    // blank title with no colon gives NEW_MESSAGE. Otherwise sender and text are split at the
    // first colon and trimmed, so " Ali : a: b " gives Ali and "a: b".
    assertEquals(listOf("Sara: : starts with a colon", "$NEW_MESSAGE: no colon", "Ali: a: b"), lines())
  }

  @Test
  fun communityLinksShowOnlyThatCommunityAndOtherLinksShowAll() {
    show("title" to "Sara", "body" to "Sara: hi", "deepLink" to "daltevik://chat/1")
    show("title" to "Club", "body" to "Ali: one", "deepLink" to "daltevik://communities/3")
    show("title" to "Other", "body" to "Mina: elsewhere", "deepLink" to "daltevik://communities/4")
    show("title" to "Club", "body" to "Reza: two", "deepLink" to "daltevik://communities/3")
    // A community link keeps only lines whose link is the same community: 3 shows Ali and Reza,
    // not Mina from 4 or Sara's chat.
    assertEquals(listOf("Ali: one", "Reza: two"), lines())
    // The title becomes that community push's title, behind an RTL mark, and the link gets
    // returnTo=communities.
    assertEquals(RTL + "Club", notification()!!.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertEquals("daltevik://communities/3?returnTo=communities", shadowOf(notification()!!.contentIntent).savedIntent.dataString)

    show("title" to "Profile", "body" to "Sara: look", "deepLink" to "daltevik://profile/5")
    // Any other link brings back every stored line and is opened unchanged.
    assertEquals(listOf("Sara: hi", "Ali: one", "Mina: elsewhere", "Reza: two", "Sara: look"), lines())
    assertEquals("daltevik://profile/5", shadowOf(notification()!!.contentIntent).savedIntent.dataString)
  }

  @Test
  fun onlyTheLastSevenMessagesAreKept() {
    for (i in 1..9) show("body" to "S: m$i", "deepLink" to "daltevik://chat/1")
    // Nine pushes keep the newest seven, m3 to m9, in arrival order.
    assertEquals((3..9).map { "S: m$it" }, lines())
  }

  @Test
  fun aPushWithoutLinkOrTextIsDroppedAndAnUnreadableListKeepsWhatWasRead() {
    show("body" to "S: no link")
    show("body" to "S: blank link", "deepLink" to " ")
    show("title" to "No text", "deepLink" to "daltevik://chat/1")
    // A missing or blank link, or a push with no text, stores and shows nothing.
    assertNull(notification())
    assertEquals(emptyMap<String, Any>(), prefs.all)

    val stored = """[{"sender":"A","text":"kept","timestamp":1,"deepLink":"daltevik://chat/1"},{"sender":"B"},""" +
      """{"sender":"C","text":"lost","timestamp":2,"deepLink":"daltevik://chat/1"}]"""
    prefs.edit().putString("all_messages", stored).commit()
    show("body" to "S: new", "deepLink" to "daltevik://chat/1")
    // Reading stops at the entry without text: A is kept, B and C are lost, and the new message
    // follows A.
    assertEquals(listOf("A: kept", "S: new"), lines())
  }

  @Test
  fun swipingTheNotificationAwayStartsANewList() {
    show("body" to "S: first", "deepLink" to "daltevik://chat/1")
    notification()!!.deleteIntent.send()
    // The delete intent is a broadcast, delivered only once the main looper runs.
    shadowOf(Looper.getMainLooper()).idle()
    assertNull(notification())

    show("body" to "S: second", "deepLink" to "daltevik://chat/1")
    // Clearing emptied the stored list, so the next push starts over.
    assertEquals(listOf("S: second"), lines())
  }

  private fun receive(importance: Int, vararg data: Pair<String, String>) {
    // Reports only this process, with the given importance, so the service sees the app as
    // foreground or in the background.
    val info = RunningAppProcessInfo(context.packageName, Process.myPid(), null).also { it.importance = importance }
    shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(info))
    // setupService creates the service before the message is delivered.
    Robolectric.setupService(DaltevikFirebaseMessagingService::class.java)
      .onMessageReceived(RemoteMessage.Builder("daltevik@fcm").setData(mapOf(*data)).build())
  }

  private fun show(vararg data: Pair<String, String>) = DaltevikMessageNotifications.show(context, mapOf(*data))

  private fun notification(): Notification? = notifications.getNotification("daltevik-messages", 4101)

  private fun lines(): List<String>? =
    notification()?.extras?.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)?.map { it.toString().removePrefix(RTL) }

  private companion object {
    const val RTL = "\u200f"
    const val NEW_MESSAGE = "\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f"
    const val UNREAD = "\u067e\u06cc\u0627\u0645 \u062e\u0648\u0627\u0646\u062f\u0647\u200c\u0646\u0634\u062f\u0647"
    const val TITLE = "\u200f\u067e\u06cc\u0627\u0645\u200c\u0647\u0627\u06cc \u0622\u0634\u0646\u0627"
  }
}
