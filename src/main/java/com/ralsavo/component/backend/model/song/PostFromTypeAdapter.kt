/*
 * Converts PostFrom to and from its enum ordinal as a JSON number, writing NONE's ordinal for a
 * null value. Reading passes the number to safeGet with NONE as the fallback, and asInt throws for
 * a non-numeric element.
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

class PostFromTypeAdapter : JsonSerializer<PostFrom>, JsonDeserializer<PostFrom> {
    override fun serialize(
        src: PostFrom?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src?.ordinal ?: PostFrom.NONE.ordinal)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PostFrom {
        val pos = json.asInt
        return PostFrom.values().safeGet(pos, PostFrom.NONE)
    }
}
