/*
 * Resource details for MySongListItem; all fields are mutable and default to null.
 */
package com.ralsavo.component.backend.proto.profile

import com.google.gson.annotations.SerializedName

data class ResourceItem(
    @SerializedName("singer_name") var singerName: String? = null,
    @SerializedName("item_id") var itemId: Long? = null,
    @SerializedName("item_type") var itemType: Int? = null
)
