/*
 * Reads a declared field, or looks up a declared method by name, through reflection. Access is
 * forced, and any failure is logged and gives null.
 */
@file:JvmName("ReflectUtils")

package sg.bigo.apm.plugins.trace.matrix.util

import java.lang.reflect.Method
import sg.bigo.log.LogFacade

private const val TAG = "ReflectUtils"

fun <T> getField(instance: Any, name: String): T? {
  return try {
    val field = instance.javaClass.getDeclaredField(name)
    field.isAccessible = true
    // This cast is unchecked, so a wrong T shows up as a ClassCastException where the caller uses
    // the value, not here.
    field.get(instance) as T?
  } catch (e: Throwable) {
    LogFacade.error(TAG, e.message)
    null
  }
}

fun getMethod(instance: Any, name: String, vararg argTypes: Class<*>): Method? {
  return try {
    // All given parameter types are used for the lookup
    val method = instance.javaClass.getDeclaredMethod(name, *argTypes)
    method.isAccessible = true
    return method
  } catch (e: Exception) {
    LogFacade.error(TAG, e.message)
    null
  }
}
