/*
 * Test helpers shared by every test: they start MainActivity through Robolectric, reach the host
 * that the application holds, and read the events the host's context recorded for JavaScript.
 */
package com.daltevik

import android.content.Intent
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.bridge.JSEvent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Starts the app as Android does: MainActivity created and resumed, with the given intent. */
fun launch(intent: Intent? = null): ActivityController<MainActivity> =
  Robolectric.buildActivity(MainActivity::class.java, intent).setup()

/** The React host that MainApplication built; the tests play the JavaScript side through it. */
val ActivityController<MainActivity>.host: ReactHost
  get() = (get().application as ReactApplication).reactHost

/**
 * Throws until the host has started, since the context exists only after start.
 */
val ReactHost.jsEvents: List<JSEvent>
  get() = currentReactContext!!.jsEvents
