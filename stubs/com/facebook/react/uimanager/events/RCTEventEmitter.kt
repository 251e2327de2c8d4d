// Stand-in for React Native's RCTEventEmitter: ReactApplicationContext.getJSModule hands one out
// that delivers each event to the JavaScript side (ReactApplicationContext.jsEvents).
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

/**
 * Unlike React Native's, it lacks receiveTouches.
 */
fun interface RCTEventEmitter {
  fun receiveEvent(targetTag: Int, eventName: String, event: WritableMap?)
}
