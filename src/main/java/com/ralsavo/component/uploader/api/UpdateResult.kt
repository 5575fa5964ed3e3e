/*
 * Upload result that Gson fills from the "url" and "md5" keys. url can be set only inside the
 * class, and md5 is read only by toString.
 */
package com.ralsavo.component.uploader.api

import com.google.gson.annotations.SerializedName

class UpdateResult {

    @SerializedName(value = "url")
    var url: String? = null
        private set

    var filePath: String? = null

    @SerializedName(value = "md5")
    private var md5: String? = null

    override fun toString(): String {
        return "UpdateResult(url=$url, filePath=$filePath, md5=$md5)"
    }

}
