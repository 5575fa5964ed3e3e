/*
 * Plain holder for a share target's id plus an optional URL and title.
 */
package com.ralsavo.util

class ShareTarget(val id: Int, val url: String?, val title: String?)
