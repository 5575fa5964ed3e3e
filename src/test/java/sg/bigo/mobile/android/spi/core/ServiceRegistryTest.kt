/*
 * Checks the service registry with two interfaces: one that has two providers registered for it,
 * and one that has none. Provider counts its create calls, so the test can tell which provider
 * built the instance and how many times it was built.
 */
package sg.bigo.mobile.android.spi.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ServiceRegistryTest {
    interface Greeter { val word: String }
    class English : Greeter { override val word = "hello" }
    class French : Greeter { override val word = "bonjour" }
    interface Unregistered

    private class Provider<T : Greeter>(type: Class<T>, private val make: () -> T) : ServiceProvider<Greeter>(type) {
        var created = 0
        override fun create(): Greeter = make().also { created++ }
    }

    @Test
    fun firstRegisteredProviderServesOneKeptInstance() {
        val english = Provider(English::class.java) { English() }
        val french = Provider(French::class.java) { French() }
        ServiceRegistry.register(Greeter::class.java, english)
        ServiceRegistry.register(Greeter::class.java, french)

        // Both lookups must return the same object, and only english.created may reach 1: the
        // provider registered first serves the interface, and its instance is kept rather than
        // built again.
        val first = ServiceRegistry.getService(Greeter::class.java)
        assertEquals("hello", first.word)
        assertSame(first, ServiceRegistry.getService(Greeter::class.java))
        assertEquals(1, english.created)
        assertEquals(0, french.created)
    }

    @Test
    fun serviceWithoutProviderIsNull() {
        assertNull(ServiceRegistry.getService(Unregistered::class.java))
    }
}
