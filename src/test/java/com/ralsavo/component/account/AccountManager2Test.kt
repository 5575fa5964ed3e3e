/*
 * Checks AccountManager2's sign-in lifecycle. A saved UserData survives a reload from storage, and
 * the login-state LiveData reports true and then false across sign-in and clear. A login check
 * after a refused token signs the user out, and a Token's validity follows its creation time and
 * lifetime as read back from a Parcel.
 */
package com.ralsavo.component.account

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sg.bigo.common.AppContext

@RunWith(RobolectricTestRunner::class)
class AccountManager2Test {
    @Before
    fun setUp() = AppContext.init(RuntimeEnvironment.getApplication())

    @Test
    fun aSignInIsKeptAcrossARestartObservedAndSignOutClearsIt() {
        val states = mutableListOf<Boolean>()
        // observeForever can deliver the current state at once, which may be false; dropWhile
        // below skips those leading false values.
        AccountManager2.getLoginState().observeForever { states += it }
        val signedIn = UserData().apply {
            setUid(1001L)
            setToken(Token.fromString("cookie-1"))
            setOpenId("open-1")
        }

        AccountManager2.saveUserData(signedIn)
        assertTrue(AccountManager2.isLogin())
        assertTrue(AccountManager2.isMyself(1001L))
        // the next start reads user/usr.dat back
        val restarted = UserData().apply { load() }
        assertEquals(signedIn, restarted)
        assertEquals("cookie-1", restarted.getToken().getToken())
        assertEquals("open-1", restarted.getOpenId())

        AccountManager2.clear()
        assertFalse(AccountManager2.isLogin())
        assertEquals(0L, UserData().apply { load() }.getUid())
        // Only the change from signed in to signed out is compared, whatever was delivered before
        // the save.
        assertEquals(listOf(true, false), states.dropWhile { !it })
    }

    @Test
    fun theLoginCheckAfterARefusedTokenSignsOut() {
        AccountManager2.saveUserData(UserData().apply { setUid(1002L); setToken(Token.fromString("cookie-4")) })

        // what LoginCheckRunnable runs once the backend answered 401
        AccountManager2.checkLoginState()
        // After the check, both the in-memory state and the stored user data show no sign-in, with
        // the stored uid back at 0.
        assertFalse(AccountManager2.isLogin())
        assertEquals(0L, UserData().apply { load() }.getUid())
    }

    @Test
    fun aTokenExpiresOnceItsLifetimeHasPassed() {
        fun token(ageMs: Long, expiredIn: Long): Token {
            // The parcel is written in the order createFromParcel reads it: token string, creation
            // time, then lifetime in ms.
            val parcel = Parcel.obtain()
            parcel.writeString("cookie-2")
            parcel.writeLong(System.currentTimeMillis() - ageMs)
            parcel.writeLong(expiredIn)
            parcel.setDataPosition(0)
            return Token.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
        }

        // An age of 1,000 ms is within a 60,000 ms lifetime, so the token is valid; an age of
        // 61,000 ms is past it, so the token has expired.
        assertTrue(token(ageMs = 1_000, expiredIn = 60_000).isValid)
        assertFalse(token(ageMs = 61_000, expiredIn = 60_000).isValid)
        // A token made from a plain string counts as valid, while TokenNotLogin does not.
        assertTrue(Token.fromString("cookie-3").isValid)
        assertFalse(Token.TokenNotLogin.isValid)
    }
}
