/*
 * Holds one stored notification entry, serialized by appendMessage.
 */
package com.daltevik

data class DaltevikNotificationMessage(
  val sender: String,
  val text: String,
  val timestamp: Long,
  val deepLink: String
)
