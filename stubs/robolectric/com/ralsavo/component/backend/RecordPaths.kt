package com.ralsavo.component.backend

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject

/**
 * The paths of the record and publish screens, with the app's request class each answers:
 * - `/produce/get-app-item-detail` (`GetAppItemDetailReq`: item_id, item_type): the record info of a song
 *   (`{item, related_items: {climax_item, without_music_item}}`, each a `RecordItemDetail`): its accompaniment
 *   (GET `/file/instrumental/<id>`, a tone as long as the song's lyric and one second more), guide vocal
 *   (`/file/song/<id>`) and lyric (`/file/lyric/<id>`). A song of type 1 (the whole song) is also sung as its climax
 *   and without music; refused (201) for a song that does not exist.
 * - `/user/feedback` (`FeedBackReq`: source, content): kept in [AppBackend.feedbacks].
 * - `/file/get-fdfs-token` (`GetFdfsTokenRequest`): where the app's uploader uploads (`{upload_url, token, expires_in}`), then POST
 *   `/file/upload` (a form with the token as `Authorization` and the `file`): the file is kept in [AppBackend.uploads]
 *   and served at GET `/file/upload/<id>`; answers `{url, md5}` (not wrapped), 401 without the user's token.
 * - `/produce/publish-duet` (`PublishDuetReq`: item_id, item_type, audio_url, notify, ...): the uploaded take becomes a
 *   new duet of the user (newest id, keeping whether followers are to be told), so it shows in the moment feeds
 *   (`{duet_id}`); refused (202) for an audio that was not uploaded here.
 */
internal fun AppBackend.recordPaths() {
    file("instrumental") { id -> songs[id]?.let { song -> AppBackend.wav(id, (lyricOf(song).getInt("TotalTicks") + 1000) * 8) } }
    file("upload") { id -> uploads[id] }
    handle("/produce/get-app-item-detail") { call ->
        call.user()
        val song = songs[call.body.getLong("item_id")] ?: throw AppBackend.Refused(201, "no such song")
        val item = { type: Int ->
            JSONObject().put("item_id", song.id).put("item_type", type).put("title", song.title).put("singer_name", song.singer)
                .put("instrumental", fileUrl("instrumental", song.id)).put("mix_vocal_url", fileUrl("song", song.id))
                .put("lyric_url", fileUrl("lyric", song.id)).put("loudness", "-14")
        }
        val related = if (song.type == 1) JSONObject().put("climax_item", item(2)).put("without_music_item", item(3)) else null
        JSONObject().put("item", item(song.type)).put("related_items", related ?: JSONObject.NULL)
    }
    handle("/user/feedback") { call ->
        feedbacks += JSONObject().put("uid", call.user().uid).put("source", call.body.getString("source"))
            .put("content", call.body.getString("content"))
        null
    }
    handle("/file/get-fdfs-token") { call ->
        JSONObject().put("upload_url", "$url/file/upload").put("token", "upload-${call.user().uid}")
            .put("expires_in", 3600)
    }
    handle("/produce/publish-duet") { call ->
        val user = call.user()
        val audio = call.body.getString("audio_url")
        if (!audio.startsWith(fileUrl("upload", 0).removeSuffix("0"))) throw AppBackend.Refused(202, "audio not uploaded")
        val id = (duets.keys.maxOrNull() ?: 0L) + 1
        duets[id] = AppBackend.Duet(id, call.body.getLong("item_id"), user.uid, call.body.optBoolean("notify"))
        JSONObject().put("duet_id", id)
    }
}

/** POST `/file/upload`: keeps the form's file when its `Authorization` is a signed-in user's upload token. */
internal fun AppBackend.upload(request: RecordedRequest): MockResponse {
    val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() }
        ?: return MockResponse().setResponseCode(400)
    val parts = request.body.readByteArray().toString(Charsets.ISO_8859_1).split("--$boundary").map { part ->
        val (head, content) = part.split("\r\n\r\n", limit = 2).let { it[0] to it.getOrElse(1) { "" }.removeSuffix("\r\n") }
        Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) to content
    }.toMap()
    val uid = parts["Authorization"]?.removePrefix("upload-")?.toLongOrNull()
    if (uid == null || parts["Authorization"] != "upload-$uid" || !users.containsKey(uid)) {
        return MockResponse().setResponseCode(401)
    }
    val file = parts["file"]?.toByteArray(Charsets.ISO_8859_1) ?: return MockResponse().setResponseCode(400)
    val id = (uploads.keys.maxOrNull() ?: 0L) + 1
    uploads[id] = file
    val md5 = java.security.MessageDigest.getInstance("MD5").digest(file).joinToString("") { "%02x".format(it) }
    return MockResponse().setBody(JSONObject().put("url", fileUrl("upload", id)).put("md5", md5).toString())
}
