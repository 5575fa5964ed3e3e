/*
 * Upload failure that carries a numeric code in its message and can wrap a cause.
 */
package com.ralsavo.component.uploader.impl

class UploadException : Exception {
    constructor(code: Int, exception: Exception) : super("error = [$code]", exception)
    constructor(code: Int) : super("error = [$code]")
}
