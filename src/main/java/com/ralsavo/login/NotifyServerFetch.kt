/*
 * Returns null without making any request, so callers always get no data.
 */
package com.ralsavo.login

import com.ralsavo.login.proto.NotifyServerFetchData

internal suspend fun notifyServerFetch(): NotifyServerFetchData? {

    return null
}
