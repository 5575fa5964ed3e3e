/*
 * Pairs a resource URL with the download type used to fetch it.
 */
package com.ralsavo.component.cache.dynamicresource

import com.ralsavo.component.download.util.DownloadType

data class DynamicResource(val url: String, val type: DownloadType)
