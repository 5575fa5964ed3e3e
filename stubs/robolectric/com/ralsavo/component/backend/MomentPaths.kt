package com.ralsavo.component.backend

import org.json.JSONArray
import org.json.JSONObject

/**
 * The paths of the moment feeds and of follows, with the app's request class each answers:
 * - `/recom/get-popular-duet-list` (`GetPopularDuetListRequest`: scene, page_ctx, count): a page of all duets, most
 *   flowered first (`{duet_list: [DuetListItem], page_ctx, last_page}`; page_ctx is where the next page starts).
 * - `/recom/get-app-friends-duet-list` (`AppFriendsDuetListRequest`: cursor, count): a page of the duets of the users
 *   the signed-in user follows, newest first (`{items: [AppFriendsDuetItem], next_cursor, has_more}`; the cursor is
 *   the last duet id given). A first page marks its duets as seen.
 * - `/recom/get-app-friends-duet-count` (`DuetCountRequest`: uid): how many of those duets are newer than the ones
 *   the following list has shown (`{count}`).
 * - `/user/notify-play-duet` (`NotifyPlayDuetRequest`: duet_id, unique_id): a play of the duet, which its play count
 *   counts (`{total}`: the plays now).
 * - `/follow/add-follow`, `/follow/del-follow`, `/follow/get-follow-relation` (`peer_uids`): follow, unfollow, or
 *   only ask; each answers the relations after it (`{uid_2_relation: {uid: relation}}`).
 * - `/gift/get-user-own-flowers` (`GetUserOwnFlowersReq`): the flowers the signed-in user may still send today
 *   (`{flowers_num}`), which `/gift/send-flower-to-duet` spends.
 * A relation is 1 when the user follows the other, 2 when followed by them, 3 both, 0 neither.
 */
internal fun AppBackend.momentPaths() {
    handle("/recom/get-popular-duet-list") { call ->
        val user = call.user()
        val count = call.body.optInt("count", 20)
        val from = call.body.optString("page_ctx").toIntOrNull() ?: 0
        val ranked = duets.values.sortedWith(compareByDescending<AppBackend.Duet> { flowers[it.id] ?: 0L }.thenByDescending { it.id })
        val page = ranked.drop(from).take(count)
        JSONObject().put("page_ctx", (from + page.size).toString()).put("last_page", from + count >= ranked.size)
            .put("duet_list", JSONArray(page.map { withUser(duetJson(it, user.uid).put("poster_uid", it.uid), it.uid) }))
    }
    handle("/recom/get-app-friends-duet-list") { call ->
        val user = call.user()
        val count = call.body.optInt("count", 20)
        val cursor = call.body.optString("cursor").toLongOrNull()
        val all = friendsDuets(user.uid)
        val page = all.filter { cursor == null || it.id < cursor }.take(count)
        if (cursor == null) all.firstOrNull()?.let { friendsDuetSeen[user.uid] = it.id }
        JSONObject().put("next_cursor", page.lastOrNull()?.id?.toString()).put("has_more", page.isNotEmpty() && all.last() != page.last())
            .put("items", JSONArray(page.map {
                JSONObject().put("user_info", withUser(JSONObject(), it.uid)).put("duet_info", duetJson(it, user.uid))
                    .put("relation", relation(user.uid, it.uid))
            }))
    }
    handle("/recom/get-app-friends-duet-count") { call ->
        val user = call.user()
        JSONObject().put("count", friendsDuets(user.uid).count { it.id > (friendsDuetSeen[user.uid] ?: 0L) })
    }
    handle("/user/notify-play-duet") { call ->
        call.user()
        val duet = duets[call.body.getLong("duet_id")] ?: throw AppBackend.Refused(1, "no such duet")
        plays.merge(duet.id, 1L, Long::plus)
        JSONObject().put("total", plays[duet.id] ?: 0L)
    }
    handle("/follow/add-follow") { call -> relations(call) { uid, peer -> follows.getOrPut(uid) { HashSet() }.add(peer) } }
    handle("/follow/del-follow") { call -> relations(call) { uid, peer -> follows[uid]?.remove(peer) } }
    handle("/follow/get-follow-relation") { call -> relations(call) { _, _ -> } }
    handle("/gift/get-user-own-flowers") { call ->
        JSONObject().put("flowers_num", flowerBudget.getOrPut(call.user().uid) { dailyFlowers })
    }
}

private fun AppBackend.friendsDuets(uid: Long) = duets.values.filter { follows[uid]?.contains(it.uid) == true }.sortedByDescending { it.id }

fun AppBackend.relation(uid: Long, peer: Long) =
    (if (follows[uid]?.contains(peer) == true) 1 else 0) or (if (follows[peer]?.contains(uid) == true) 2 else 0)

/** Applies [change] to the signed-in user and each of `peer_uids`, and answers their relations after it. */
private fun AppBackend.relations(call: AppBackend.Call, change: (Long, Long) -> Unit): JSONObject {
    val user = call.user()
    val peers = call.body.getJSONArray("peer_uids")
    val map = JSONObject()
    for (i in 0 until peers.length()) {
        val peer = peers.getLong(i)
        if (peer != user.uid) change(user.uid, peer)
        map.put(peer.toString(), relation(user.uid, peer))
    }
    return JSONObject().put("uid_2_relation", map)
}

private fun AppBackend.duetJson(duet: AppBackend.Duet, viewer: Long): JSONObject {
    val song = songs[duet.songId]
    return JSONObject().put("duet_id", duet.id).put("song_id", duet.songId).put("song_name", song?.title)
        .put("singer_name", song?.singer).put("timestamp", duet.id).put("duet_url", fileUrl("song", duet.songId))
        .put("recv_flowers", flowers[duet.id] ?: 0).put("play_count", plays[duet.id] ?: 0).put("relation", relation(viewer, duet.uid))
        .put("resource_item", JSONObject().put("singer_name", song?.singer).put("item_id", duet.songId).put("item_type", song?.type))
}

/** [json] with the user [uid]: uid, nick name and avatar. */
private fun AppBackend.withUser(json: JSONObject, uid: Long): JSONObject =
    json.put("uid", uid).put("nick_name", users[uid]?.nickName).put("avatar", users[uid]?.avatar)
