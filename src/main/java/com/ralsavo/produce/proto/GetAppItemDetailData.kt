package com.ralsavo.produce.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.backend.model.song.SongType

/**
 * The record info of a song: the item itself, with its short (climax) and without-music versions when it has them.
 */
class GetAppItemDetailData(
    @SerializedName("item") val item: RecordItemDetail?,
    @SerializedName("related_items") val relatedItems: RelatedItems?
)

class RelatedItems(
    @SerializedName("climax_item") val climaxItem: RecordItemDetail?,
    @SerializedName("without_music_item") val withoutMusicItem: RecordItemDetail?
)

/** Asks for the record info of item [itemId] of type [itemType]. */
class GetAppItemDetailReq(
    @SerializedName("item_id") val itemId: Long,
    @SerializedName("item_type") val itemType: SongType,
    @SerializedName("trace_id") val traceId: String?
) : BaseRequest("/produce/get-app-item-detail")

/**
 * The song the record screen records: what its caller named, and the record info the backend gave ([data], null
 * when it could not be had).
 */
class ProduceSong(
    val itemId: Long,
    val type: SongType,
    val title: String?,
    val singer: String?,
    val data: GetAppItemDetailData?
) {
    val relatedItems get() = data?.relatedItems

    /** The versions that can be sung, in page order: without music, the song, its climax. */
    fun details(): List<RecordItemDetail> = listOfNotNull(
        relatedItems?.withoutMusicItem, data?.item, relatedItems?.climaxItem
    ).filter { it.itemType != null }
}
