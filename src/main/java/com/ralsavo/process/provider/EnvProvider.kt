/*
 * Content provider that accepts only updates on the user path of its authority and passes the
 * values to ProviderSync.pullFromProvider. Query, insert and delete throw
 * UnsupportedOperationException.
 */
package com.ralsavo.process.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

class EnvProvider : ContentProvider() {
    private val mimeType = "vnd.android.cursor.dir/vnd.sing.user"
    private val userUriCode = 1
    /**
     * Passing -1 makes unmatched URIs return -1, which is distinct from userUriCode 1.
     */
    private val uriMatcher = UriMatcher(-1)

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        throw UnsupportedOperationException()
    }

    override fun getType(uri: Uri): String? = if (uriMatcher.match(uri) == userUriCode) mimeType else null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        if (uriMatcher.match(uri) == userUriCode && values != null) {
            ProviderSync.pullFromProvider(values)
        }
        // Always reports zero rows, even when the values were passed on.
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException()
    }

    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Runs after uriMatcher is initialized because that field is declared above this block.
     */
    init {
        uriMatcher.addURI("com.ralsavo.provider.environment", "user", userUriCode)
    }
}
