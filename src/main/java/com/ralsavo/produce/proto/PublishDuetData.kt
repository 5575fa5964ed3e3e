package com.ralsavo.produce.proto

import com.google.gson.annotations.SerializedName
import com.ralsavo.component.backend.base.BaseRequest
import com.ralsavo.component.backend.model.song.SongType

/** The duet a publication made. */
class PublishDuetData(@SerializedName("duet_id") val duetId: Long = 0)

/** Publishes the take uploaded to [audioUrl] as a duet of item [itemId], with the effects it was given; [notify] tells the user's followers. */
class PublishDuetReq(
    @SerializedName("item_id") val itemId: Long,
    @SerializedName("item_type") val itemType: SongType,
    @SerializedName("audio_url") val audioUrl: String,
    @SerializedName("notify") val notify: Boolean,
    @SerializedName("remix") val remix: Int,
    @SerializedName("equalizer") val equalizer: Int,
    @SerializedName("voice_changer") val voiceChanger: Int,
    @SerializedName("activity_id") val activityId: Long
) : BaseRequest("/produce/publish-duet")
