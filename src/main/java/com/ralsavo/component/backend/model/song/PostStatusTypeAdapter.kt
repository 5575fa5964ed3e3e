/*
 * Writes PostStatus as its ordinal number and reads it back by index, so PostStatus constants must
 * keep their order. A null value is written as NONE's ordinal. An index read back is looked up
 * with safeGet, with NONE as the fallback.
 */
package com.ralsavo.component.backend.model.song

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.ralsavo.core.arrays.safeGet
import java.lang.reflect.Type

class PostStatusTypeAdapter : JsonSerializer<PostStatus>, JsonDeserializer<PostStatus> {
    override fun serialize(
        src: PostStatus?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src?.ordinal ?: PostStatus.NONE.ordinal)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PostStatus {
        val pos = json.asInt
        return PostStatus.values().safeGet(pos, PostStatus.NONE)
    }
}
