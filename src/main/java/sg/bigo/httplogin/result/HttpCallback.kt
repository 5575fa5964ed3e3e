/*
 * Callback base for HTTP results, where a subclass fixes the response type E as its superclass's
 * first type argument. createEntity turns that argument into a Class, caches it in targetClass,
 * and creates an empty E by reflection. Results then arrive through onSuccess3 or onError.
 */
package sg.bigo.httplogin.result

import sg.bigo.bigohttp.BigoLog
import java.lang.reflect.ParameterizedType

abstract class HttpCallback<E : JsonUnmarshallable> {

    abstract fun onSuccess3(result: E)

    abstract fun onError(errorCode: Int, exception: Throwable?)

    private val logTag = "IHttpCallback"
    private var targetClass: Class<*>? = null


    @Suppress("UNCHECKED_CAST")
    open fun createEntity(): E? {
        // The class is resolved lazily. If resolution fails, targetClass stays null and is looked
        // up again on the next call.
        if (targetClass == null) {
            targetClass = resolveTypeArgument(javaClass)
        }
        targetClass?.let {
            try {
                // This needs an accessible no-argument constructor on E. When there is none, the
                // exception is logged and null is returned.
                return it.newInstance() as E
            } catch (e: IllegalAccessException) {
                BigoLog.logWarnWithThrowable(logTag,
                    "newInstance illegal access ${javaClass.simpleName}", e)
            } catch (e: InstantiationException) {
                BigoLog.logWarnWithThrowable(logTag,
                    "newInstance instantiation fail ${javaClass.simpleName}", e)
            }
        }
        return null
    }

    // Takes the class name from the first type argument's "class xyz" form
    private fun resolveTypeArgument(c: Class<*>): Class<*>? {
        val genericSuperClass = c.genericSuperclass ?: return null
        // Reads the immediate superclass's type arguments. A subclass whose direct superclass is
        // not generic gets null here.
        if (genericSuperClass !is ParameterizedType) {
            return null
        }
        val fullName = genericSuperClass.actualTypeArguments[0].toString()
        // For example, a LoginRes class in package a.b gives "class a.b.LoginRes", and index 1 is
        // "a.b.LoginRes".
        val className = fullName.split(" ")[1]
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            BigoLog.logWarnWithThrowable(logTag, "getTargetActualTypeArgument failed ", e)
            null
        }
    }
}
