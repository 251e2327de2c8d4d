/*
 * Registers a React Native module named DaltevikStoreBilling that reports no store billing. Its
 * constants mark it unconfigured with provider none, purchase always rejects with
 * STORE_BILLING_NOT_AVAILABLE, and consume resolves with null without using its arguments.
 */
package com.daltevik

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class DaltevikStoreBillingModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  override fun getName(): String {
    return "DaltevikStoreBilling"
  }

  /**
   * JavaScript reads these values as fixed properties of the module object.
   */
  override fun getConstants(): Map<String, Any?> {
    return mapOf(
      "isConfigured" to false,
      "provider" to "none",
    )
  }

  @ReactMethod
  fun purchase(productId: String, payload: String, promise: Promise) {
    promise.reject("STORE_BILLING_NOT_AVAILABLE", "This build uses web checkout.")
  }

  @ReactMethod
  fun consume(signedData: String, signature: String, promise: Promise) {
    promise.resolve(null)
  }
}
