package com.ralsavo.component.backend

import org.json.JSONObject

/**
 * The paths of the record screen, with the app's request class each answers:
 * - `/produce/get-app-item-detail` (`GetAppItemDetailReq`: item_id, item_type): the record info of a song
 *   (`{item, related_items: {climax_item, without_music_item}}`, each a `RecordItemDetail`): its accompaniment
 *   (GET `/file/instrumental/<id>`), guide vocal (`/file/song/<id>`) and lyric (`/file/lyric/<id>`). A song of type 1
 *   (the whole song) is also sung as its climax and without music; refused (201) for a song that does not exist.
 * The accompaniment is a tone as long as the song's lyric and one second more.
 */
internal fun AppBackend.recordPaths() {
    file("instrumental") { id -> songs[id]?.let { song -> AppBackend.wav(id, (lyricOf(song).getInt("TotalTicks") + 1000) * 8) } }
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
}
