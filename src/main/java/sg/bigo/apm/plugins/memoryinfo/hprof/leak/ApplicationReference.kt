/*
 * Exposes InternalAppWatcher.application as a bound Kotlin mutable property reference. getName,
 * getOwner and getSignature describe that property, while get and set read and write it directly.
 */
package sg.bigo.apm.plugins.memoryinfo.hprof.leak

import android.app.Application
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * InternalAppWatcher.application 的属性引用
 *
 */
internal class ApplicationReference(receiver: InternalAppWatcher) : MutablePropertyReference0(receiver) {
    override fun getName(): String {
        return "application"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(InternalAppWatcher::class.java)
    }

    override fun getSignature(): String {
        return "getApplication()Landroid/app/Application;"
    }

    override fun get(): Any? {
        return InternalAppWatcher.application
    }

    override fun set(value: Any?) {
        // A value that is not an Application makes this cast throw, so nothing is stored.
        InternalAppWatcher.application = value as Application
    }
}
