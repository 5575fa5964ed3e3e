/*
 * Builds Gson instances that skip HTML escaping and use custom adapters for PostFrom, PostStatus
 * and SongType. One shared builder lazily creates the app-wide Gson on first use. buildGsonBuilder
 * returns a fresh builder with the same settings for callers that add their own.
 */
package com.ralsavo.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralsavo.component.backend.model.song.PostFrom
import com.ralsavo.component.backend.model.song.PostFromTypeAdapter
import com.ralsavo.component.backend.model.song.PostStatus
import com.ralsavo.component.backend.model.song.PostStatusTypeAdapter
import com.ralsavo.component.backend.model.song.SongType
import com.ralsavo.component.backend.model.song.SongTypeTypeAdapter

object GsonHelper {

    private const val TAG = "GsonHelper"

    @JvmStatic
    val sGsonBuilder: GsonBuilder by lazy {
        GsonBuilder().disableHtmlEscaping().apply {
            registerTypeAdapter(PostFrom::class.java, PostFromTypeAdapter())
            registerTypeAdapter(PostStatus::class.java, PostStatusTypeAdapter())
            registerTypeAdapter(SongType::class.java, SongTypeTypeAdapter())
        }
    }

    private val sGson: Gson by lazy {
        sGsonBuilder.create()
    }

    /**
     * The app's Gson, with the backend enum adapters.
     */
    @JvmStatic
    fun getGson(): Gson = sGson

    private val sRawGson: Gson by lazy {
        GsonBuilder().create()
    }

    @JvmStatic
    fun buildGsonBuilder(): GsonBuilder {
        return GsonBuilder().disableHtmlEscaping().apply {
            registerTypeAdapter(PostFrom::class.java, PostFromTypeAdapter())
            registerTypeAdapter(PostStatus::class.java, PostStatusTypeAdapter())
            registerTypeAdapter(SongType::class.java, SongTypeTypeAdapter())
        }
    }
}
