/*
 * Gives the HTTP layer its TokenSource: getToken3 returns the current account token directly, and
 * fetchToken passes the same token, wrapped in a TokenResult, to a callback.
 */
package com.ralsavo.component.http

import com.ralsavo.component.account.AccountManager2
import sg.bigo.bigohttp.ResultCallback
import sg.bigo.bigohttp.token.TokenResult
import sg.bigo.bigohttp.token.TokenSource

/**
 * Both methods hand out the token of the account AccountManager2 holds.
 */
class AuthTokenProvider : TokenSource {
    override fun getToken3(): String {
        return AccountManager2.getUserData().getToken().getToken()
    }

    override fun fetchToken(callback: ResultCallback<TokenResult>?) {
        // A null callback is skipped. Each call reads the token fresh from AccountManager2, and
        // nothing is cached here.
        callback?.onResult(
            TokenResult(
                AccountManager2.getUserData().getToken().getToken(),
                1101
            )
        )
    }
}
