/*
 * Serializes SongType as its ordinal, for example CLIMAX as 2, and writes NONE's 0 for null.
 * Deserializing reads the number with asInt and looks it up with safeGet, with NONE as the
 * fallback. A non-numeric element makes asInt throw.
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

class SongTypeTypeAdapter : JsonSerializer<SongType>, JsonDeserializer<SongType> {
    override fun serialize(
        src: SongType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src?.ordinal ?: SongType.NONE.ordinal)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SongType {
        val pos = json.asInt
        return SongType.values().safeGet(pos, SongType.NONE)
    }
}
