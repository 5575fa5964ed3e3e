/*
 * Checks that responses saved through ApiCacheHelper come back from the disk cache as typed lists,
 * that a later save replaces the entry, and that a validator reporting false or an unknown key
 * reads as null. setUp must run before any save so the cache service is registered. Reads go
 * through read, which polls getApiCache for up to five seconds, so a save that has not yet reached
 * the disk is waited for rather than reported as missing.
 */
package com.ralsavo.component.cache

import com.google.gson.reflect.TypeToken
import com.ralsavo.unit.AppInfo
import com.ralsavo.unit.init.DiskLruCacheUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class ApiCacheHelperTest {
    data class Friend(val uid: Long, val name: String)

    /**
     * Gson needs the full generic type List<Friend> captured through an anonymous TypeToken, since
     * the element type is erased at runtime.
     */
    private val type = object : TypeToken<List<Friend>>() {}.type

    @Before
    fun setUp() {
        AppContext.init(RuntimeEnvironment.getApplication())
        // the app's disk cache unit registers the cache service
        DiskLruCacheUnit(AppInfo(RuntimeEnvironment.getApplication())).initInternal()
    }

    /**
     * Returns the first non-null read, polling every 20 ms; a null result means five seconds of
     * misses, not a single one.
     */
    private fun read(key: String, validator: CacheValidator? = null): List<Friend>? {
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) {
            runBlocking { ApiCacheHelper.getApiCache<List<Friend>>(key, validator, type) }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun aSavedResponseIsReadBackFromTheDiskCache() {
        val friends = listOf(Friend(1, "ann"), Friend(2, "bo"))
        ApiCacheHelper.saveApiCache("friends_1", friends)
        assertEquals(friends, read("friends_1"))
        // a later save replaces the entry
        ApiCacheHelper.saveApiCache("friends_1", listOf(Friend(3, "cy")))
        val end = System.currentTimeMillis() + 5_000
        // The first reads can still return the old two-element list, so this waits until the
        // one-element replacement is visible; a null read here would throw through the !!.
        while (read("friends_1")!!.size != 1 && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(listOf(Friend(3, "cy")), read("friends_1"))
    }

    @Test
    fun anInvalidOrMissingEntryReadsAsNothing() {
        ApiCacheHelper.saveApiCache("friends_2", listOf(Friend(1, "ann")))
        // Waits for the entry to exist, so the null in the next assertion comes from the validator
        // and not from an unfinished save.
        read("friends_2")
        assertNull(runBlocking { ApiCacheHelper.getApiCache<List<Friend>>("friends_2", object : CacheValidator { override fun isValid() = false }, type) })
        assertNull(runBlocking { ApiCacheHelper.getApiCache<List<Friend>>("nobody", null, type) })
    }
}
