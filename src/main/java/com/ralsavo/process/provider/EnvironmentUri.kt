/*
 * Holds the content URI for the environment provider's user path.
 */
package com.ralsavo.process.provider

import android.net.Uri

object EnvironmentUri {

    val CONTENT_URI: Uri = Uri.parse("content://com.ralsavo.provider.environment/user")
}
