// Stand-in for React Native's view manager types: only the members that the app's managers
// override and that the host (com.facebook.react.ReactHost) calls.
package com.facebook.react.uimanager

import android.content.Context
import android.view.View
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray

/** The context of views: the activity's, with the events going to the application context's JS side. */
class ThemedReactContext(val reactApplicationContext: ReactApplicationContext, base: Context) : ReactContext(base) {
  override fun <T> getJSModule(jsInterface: Class<T>): T = reactApplicationContext.getJSModule(jsInterface)
}

/**
 * React Native's ViewManager also creates and updates views itself through createView and
 * updateProperties, which this stub leaves to the host.
 */
abstract class ViewManager<T : View, C> {
  abstract fun getName(): String

  abstract fun createViewInstance(reactContext: ThemedReactContext): T

  open fun onDropViewInstance(view: T) = Unit

  open fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? = null

  open fun getCommandsMap(): Map<String, Int>? = null

  open fun receiveCommand(root: T, commandId: Int, args: ReadableArray?) = Unit
}

/** The shadow node type is React Native's layout node, which this host does not have. */
abstract class SimpleViewManager<T : View> : ViewManager<T, Any>()
