package com.ralsavo.component.backend

import org.json.JSONArray
import org.json.JSONObject

/**
 * The paths of the duet detail screen, with the app's request class each answers:
 * - `/detail/get-duet-detail-info` (`GetDuetDetailInfoRequest`: duet_ids): each duet there, with its song, its author
 *   and the signed-in user's relation to them, its flowers and plays (`{id_2_infos: {id: DuetDetailInfo}}`); a deleted
 *   duet answers with visible_status 2, one that never was is left out.
 * - `/user/get-my-song-list` (`GetMySongListRequest`: uid, num, page_ctx): a page of that user's duets, newest first
 *   (`{total, items: [MySongListItem], page_ctx}`; page_ctx is where the next page starts).
 * - `/user/del-my-song` (`DelMySongRequest`: duet_id): deletes one of the signed-in user's duets and answers how many
 *   they have left (`{total}`); refused with 1 for a duet that is not theirs.
 * The popular duet list (the detail's hot songs) and sending flowers are answered by [momentPaths] and [homePaths].
 */
internal fun AppBackend.detailPaths() {
    handle("/detail/get-duet-detail-info") { call ->
        val user = call.user()
        val ids = call.body.getJSONArray("duet_ids")
        val infos = JSONObject()
        for (i in 0 until ids.length()) {
            val id = ids.getLong(i)
            val duet = duets[id]
            when {
                duet != null -> infos.put(id.toString(), detailJson(duet, user.uid).put("visible_status", 0))
                id in deletedDuets -> infos.put(id.toString(), JSONObject().put("duet_id", id).put("visible_status", 2))
            }
        }
        JSONObject().put("id_2_infos", infos)
    }
    handle("/user/get-my-song-list") { call ->
        call.user()
        val uid = call.body.getLong("uid")
        val mine = duets.values.filter { it.uid == uid }.sortedByDescending { it.id }
        val from = call.body.optString("page_ctx").toIntOrNull() ?: 0
        val page = mine.drop(from).take(call.body.optInt("num", 10))
        JSONObject().put("total", mine.size).put("page_ctx", (from + page.size).toString()).put("items", JSONArray(page.map {
            val song = songs[it.songId]
            JSONObject().put("duet_id", it.id).put("title", song?.title).put("create_time", createTime(it).toString())
                .put("play_times", (plays[it.id] ?: 0L).toString()).put("duet_url", fileUrl("song", it.songId))
                .put("recv_flowers", flowers[it.id] ?: 0).put("resource_item", JSONObject().put("item_id", it.songId).put("item_type", song?.type))
        }))
    }
    handle("/user/del-my-song") { call ->
        val user = call.user()
        val duet = duets[call.body.getLong("duet_id")]?.takeIf { it.uid == user.uid } ?: throw AppBackend.Refused(1, "not your duet")
        duets.remove(duet.id)
        deletedDuets.add(duet.id)
        JSONObject().put("total", duets.values.count { it.uid == user.uid })
    }
}

/** When [duet] was posted, in seconds: the duets are numbered in the order they were posted, a minute apart. */
private fun createTime(duet: AppBackend.Duet) = 1_700_000_000L + duet.id * 60

private fun AppBackend.detailJson(duet: AppBackend.Duet, viewer: Long): JSONObject {
    val song = songs[duet.songId]
    val author = users[duet.uid]
    return JSONObject().put("duet_id", duet.id).put("song_id", duet.songId.toString()).put("song_name", song?.title)
        .put("singer_name", song?.singer).put("create_time", createTime(duet))
        .put("duet_url", fileUrl("song", duet.songId)).put("lyric_url", fileUrl("lyric", duet.songId))
        .put("play_count", plays[duet.id] ?: 0L).put("recv_flowers", flowers[duet.id] ?: 0L)
        .put("poster_uid", duet.uid).put("poster_nick_name", author?.nickName).put("poster_avatar", author?.avatar)
        .put("relation", relation(viewer, duet.uid))
        .put("resource_item", JSONObject().put("singer_name", song?.singer).put("item_id", duet.songId).put("item_type", song?.type))
}
