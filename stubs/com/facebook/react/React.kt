// Stand-in for React Native's host (react-android needs its native libraries and can't run on the
// JVM). It does the host's part of a start and no more: the activity's delegate starts the host that
// the application built; the host makes one ReactApplicationContext, asks every package for its
// native modules and view managers and keeps them by name, and tracks the current activity. For views
// it does what the UI manager does: creates them through the registered manager with a tag, applies
// props through their @ReactProp setters and dispatches commands by the names in getCommandsMap.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp

interface ReactPackage {
  fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule>

  fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>>
}

interface ReactApplication {
  val reactHost: ReactHost
}

/** The autolinked packages: this build links none. */
class PackageList(application: Application) {
  val packages: ArrayList<ReactPackage>
    get() = arrayListOf()
}

object ReactNativeApplicationEntryPoint {
  /** Stands for loading React Native's native libraries, without which no host starts. */
  var loaded = false
    private set

  @JvmStatic
  fun loadReactNative(context: Context) {
    loaded = true
  }
}

open class ReactActivityDelegate(private val activity: ReactActivity, val mainComponentName: String?) {
  private val reactHost: ReactHost
    get() = (activity.application as ReactApplication).reactHost

  /** Starts the host and shows the root view that React renders into. */
  open fun onCreate(savedInstanceState: Bundle?) {
    // mainComponentName is never read here, so the root view stays an empty FrameLayout, whereas
    // React Native's delegate loads and renders the component of that name.
    reactHost.start()
    activity.setContentView(reactHost.createRootView(activity))
  }

  open fun onResume() = reactHost.onHostResume(activity)

  open fun onDestroy() = reactHost.onHostDestroy(activity)
}

class ReactHost(private val context: Context, private val packages: List<ReactPackage>) {
  var currentReactContext: ReactApplicationContext? = null
    private set
  val nativeModules = LinkedHashMap<String, NativeModule>()
  val viewManagers = LinkedHashMap<String, ViewManager<*, *>>()
  private val views = HashMap<Int, Pair<ViewManager<View, *>, View>>()
  private var rootView: FrameLayout? = null

  /**
   * Builds the context synchronously on the calling thread, whereas React Native's host starts in
   * the background and returns a task.
   */
  fun start() {
    if (currentReactContext != null) return
    check(ReactNativeApplicationEntryPoint.loaded) { "React Native is not loaded" }
    val reactContext = ReactApplicationContext(context)
    for (reactPackage in packages) {
      reactPackage.createNativeModules(reactContext).forEach { nativeModules[it.getName()] = it }
      reactPackage.createViewManagers(reactContext).forEach { viewManagers[it.getName()] = it }
    }
    currentReactContext = reactContext
  }

  fun createRootView(activity: Activity): View = FrameLayout(activity).also { rootView = it }

  fun onHostResume(activity: Activity) {
    // Only the current activity is recorded; no LifecycleEventListener hears of the resume, unlike
    // in React Native's host.
    currentReactContext?.currentActivity = activity
  }

  fun onHostDestroy(activity: Activity) {
    val reactContext = currentReactContext ?: return
    if (reactContext.currentActivity === activity) reactContext.currentActivity = null
  }

  fun createView(tag: Int, className: String, props: ReadableMap): View {
    val root = rootView!!
    @Suppress("UNCHECKED_CAST")
    val manager = viewManagers.getValue(className) as ViewManager<View, *>
    val view = manager.createViewInstance(ThemedReactContext(currentReactContext!!, root.context))
    view.id = tag
    views[tag] = manager to view
    updateView(tag, props)
    root.addView(view)
    return view
  }

  /** A null value gives the setter the annotation's default for its type. */
  fun updateView(tag: Int, props: ReadableMap) {
    val (manager, view) = views.getValue(tag)
    val setters = manager.javaClass.methods.filter { it.isAnnotationPresent(ReactProp::class.java) }
      .associateBy { it.getAnnotation(ReactProp::class.java).name }
    for ((name, value) in props.toHashMap()) {
      val setter = setters[name] ?: continue
      val prop = setter.getAnnotation(ReactProp::class.java)
      val arg = when (setter.parameterTypes[1]) {
        Float::class.javaPrimitiveType -> (value as Number?)?.toFloat() ?: prop.defaultFloat
        Int::class.javaPrimitiveType -> (value as Number?)?.toInt() ?: prop.defaultInt
        Boolean::class.javaPrimitiveType -> value as Boolean? ?: prop.defaultBoolean
        Int::class.javaObjectType -> (value as Number?)?.toInt()
        else -> value
      }
      setter.invoke(manager, view, arg)
    }
  }

  fun dispatchCommand(tag: Int, commandName: String, args: ReadableArray) {
    val (manager, view) = views.getValue(tag)
    manager.receiveCommand(view, manager.getCommandsMap()!!.getValue(commandName), args)
  }

  fun dropView(tag: Int) {
    val (manager, view) = views.remove(tag) ?: return
    rootView?.removeView(view)
    manager.onDropViewInstance(view)
  }
}
