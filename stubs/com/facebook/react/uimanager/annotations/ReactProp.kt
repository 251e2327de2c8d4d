// Stand-in for React Native's ReactProp: the host applies each prop through the setter that carries
// its name, and gives the default of the setter's type when the value is null.
package com.facebook.react.uimanager.annotations

/**
 * Lacks defaultDouble, which React Native's ReactProp has.
 */
@Target(AnnotationTarget.FUNCTION)
annotation class ReactProp(
  val name: String,
  val customType: String = "__default_type__",
  val defaultBoolean: Boolean = false,
  val defaultInt: Int = 0,
  val defaultFloat: Float = 0f,
)
