// Stand-in for React Native's bridge types (react-android's maps are JNI and can't run on the JVM).
// Only the members that the app calls, plus the JavaScript side of the host: every event sent through
// RCTEventEmitter is kept in ReactApplicationContext.jsEvents, in order.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import com.facebook.react.uimanager.events.RCTEventEmitter

interface NativeModule {
  fun getName(): String
}

/**
 * The context is dropped in this stub, while React Native's class keeps it and returns it from
 * getReactApplicationContext.
 */
abstract class ReactContextBaseJavaModule(reactContext: ReactApplicationContext) : NativeModule {
  open fun getConstants(): Map<String, Any?>? = null
}

@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String?)
}

abstract class ReactContext(base: Context) : ContextWrapper(base) {
  abstract fun <T> getJSModule(jsInterface: Class<T>): T
}

/** One event as the JavaScript side received it. */
data class JSEvent(val targetTag: Int, val eventName: String, val event: WritableMap?)

class ReactApplicationContext(context: Context) : ReactContext(context) {
  val jsEvents = mutableListOf<JSEvent>()

  /** Set by the host from the activity's resume until that activity is destroyed. */
  var currentActivity: Activity? = null

  /**
   * Every interface gets the same emitter, so asking for anything but RCTEventEmitter throws
   * ClassCastException here, while React Native returns a proxy for any JavaScriptModule
   * interface.
   */
  override fun <T> getJSModule(jsInterface: Class<T>): T =
    jsInterface.cast(RCTEventEmitter { targetTag, eventName, event -> jsEvents.add(JSEvent(targetTag, eventName, event)) })
}

interface ReadableMap {
  fun hasKey(name: String): Boolean

  fun getInt(name: String): Int

  fun getString(name: String): String?

  fun toHashMap(): HashMap<String, Any?>
}

interface WritableMap : ReadableMap {
  fun putString(key: String, value: String?)

  fun putInt(key: String, value: Int)
}

interface ReadableArray {
  fun size(): Int

  fun isNull(index: Int): Boolean

  fun getString(index: Int): String?
}

/** The map that both sides use: JavaScript numbers may arrive as Double. */
class JavaOnlyMap : WritableMap {
  private val values = HashMap<String, Any?>()

  override fun hasKey(name: String) = values.containsKey(name)

  override fun getInt(name: String) = (values[name] as Number).toInt()

  override fun getString(name: String) = values[name] as String?

  override fun toHashMap() = HashMap(values)

  override fun putString(key: String, value: String?) {
    values[key] = value
  }

  override fun putInt(key: String, value: Int) {
    values[key] = value
  }

  companion object {
    @JvmStatic
    fun of(vararg keysAndValues: Any?) = JavaOnlyMap().apply {
      for (i in keysAndValues.indices step 2) values[keysAndValues[i] as String] = keysAndValues[i + 1]
    }
  }
}

class JavaOnlyArray(private val values: List<Any?>) : ReadableArray {
  override fun size() = values.size

  override fun isNull(index: Int) = values[index] == null

  override fun getString(index: Int) = values[index] as String?

  companion object {
    @JvmStatic
    fun of(vararg values: Any?) = JavaOnlyArray(values.toList())
  }
}

object Arguments {
  /**
   * Returns a JavaOnlyMap here, where React Native returns a WritableNativeMap backed by native
   * code.
   */
  @JvmStatic
  fun createMap(): WritableMap = JavaOnlyMap()
}
