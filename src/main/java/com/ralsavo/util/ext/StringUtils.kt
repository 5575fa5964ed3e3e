/*
 * Cuts strings longer than 20 characters to their first 20 and adds "...".
 */
package com.ralsavo.util.ext

fun String.toShortString(): String {
    return if (length > 20) {
        substring(0, 20) + "..."
    } else {
        this
    }
}
