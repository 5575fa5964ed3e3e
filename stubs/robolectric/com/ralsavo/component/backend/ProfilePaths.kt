package com.ralsavo.component.backend

import org.json.JSONArray
import org.json.JSONObject

/**
 * The paths of the profile page, the follow lists and imo friends, with the app's request class each answers:
 * - `/user/batch-get-user-basic-info` (`BatchGetUserBasicInfoReq`: uids): the users known among them
 *   (`{uid_2_basic_info: {uid: {uid, nick_name, avatar}}}`).
 * - `/follow/get-follow-count` (`GetFollowCountRequest`: uid, opt): how many users the user follows, how many follow
 *   them, and their friends, the imo friends with and without the app (`{following, follower, friends}`).
 * - `/follow/get-follow-list` (`FollowRequest`: uid, type 1 following / 2 followers / 0 friends, cursor, count): a page
 *   of that list, newest first, each user with their relation to the signed-in user (`{items: [FollowItem], cursor}`;
 *   the cursor is where the next page starts, empty for the first).
 * - `/imofriend/sync-imofriend-app-list`, `/imofriend/sync-imofriend-noapp-list` (data_ver): the signed-in user's imo
 *   friends who have the app (`{data_ver, users: [{uid, nick_name, avatar}]}`) or haven't (`users: [{imo_uid,
 *   nick_name}]`); data_ver changes with the list.
 * - `/gift/get-user-recv-flowers` (`GetUserRecvFlowersRequest`: uid, limit, page_ctx): a page of who sent flowers to the
 *   user's duets, most flowers first (`{total, items: [{uid, nick_name, avatar, flowers}], page_ctx}`; the total is all
 *   the flowers, page_ctx is where the next page starts).
 * - `/translate/get-invite-register-text` (`GetInviteTextReq`: language): the invitation an imo invite copies, in that
 *   language, else in English (`InviteText`: `{text}`).
 * - `/user/get-self-encrypt-uid` (`SelfEncryptUidReq`): the signed-in user's encrypted uid, the same each time
 *   (`{encrypted_uid}`), which the app puts in the links it shares to imo.
 * The user's duets (`/user/get-my-song-list`) and deleting one (`/user/del-my-song`) are answered by [detailPaths].
 */
internal fun AppBackend.profilePaths() {
    handle("/user/batch-get-user-basic-info") { call ->
        val uids = call.body.getJSONArray("uids")
        val infos = JSONObject()
        for (i in 0 until uids.length()) users[uids.getLong(i)]?.let {
            infos.put(it.uid.toString(), JSONObject().put("uid", it.uid.toString()).put("nick_name", it.nickName).put("avatar", it.avatar))
        }
        JSONObject().put("uid_2_basic_info", infos)
    }
    handle("/follow/get-follow-count") { call ->
        val uid = call.body.getLong("uid")
        JSONObject().put("following", following(uid).size).put("follower", followers(uid).size)
            .put("friends", (imoFriends[uid]?.size ?: 0) + (imoContacts[uid]?.size ?: 0))
    }
    handle("/follow/get-follow-list") { call ->
        val viewer = call.user().uid
        val uid = call.body.getLong("uid")
        val list = when (call.body.getInt("type")) {
            1 -> following(uid)
            2 -> followers(uid)
            else -> imoFriends[uid].orEmpty().toList()
        }.sortedDescending()
        val from = call.body.optString("cursor").toIntOrNull() ?: 0
        val page = list.drop(from).take(call.body.optInt("count", 20))
        JSONObject().put("cursor", (from + page.size).toString()).put("items", JSONArray(page.map {
            JSONObject().put("uid", it).put("nick_name", users[it]?.nickName).put("avatar", users[it]?.avatar)
                .put("relation", relation(viewer, it)).put("duet_count", duets.values.count { d -> d.uid == it })
                .put("is_imo_friend", if (imoFriends[viewer]?.contains(it) == true) 1 else 0)
        }))
    }
    handle("/gift/get-user-recv-flowers") { call ->
        val uid = call.body.getLong("uid")
        val bySender = HashMap<Long, Long>()
        duets.values.filter { it.uid == uid }.forEach { duet -> flowersFrom[duet.id]?.forEach { (sender, n) -> bySender.merge(sender, n, Long::plus) } }
        val from = call.body.optString("page_ctx").toIntOrNull() ?: 0
        val page = bySender.entries.sortedByDescending { it.value }.drop(from).take(call.body.optInt("limit", 20))
        JSONObject().put("total", bySender.values.sum()).put("page_ctx", (from + page.size).toString()).put("items", JSONArray(page.map { (sender, n) ->
            JSONObject().put("uid", sender).put("nick_name", users[sender]?.nickName).put("avatar", users[sender]?.avatar).put("flowers", n)
        }))
    }
    handle("/translate/get-invite-register-text") { call ->
        JSONObject().put("text", inviteTexts.optString(call.body.optString("language")).ifEmpty { inviteTexts.getString("en") })
    }
    handle("/user/get-self-encrypt-uid") { call ->
        JSONObject().put("encrypted_uid", encryptedUids.computeIfAbsent(call.user().uid) { java.util.UUID.randomUUID().toString() })
    }
    handle("/imofriend/sync-imofriend-app-list") { call ->
        val users = JSONArray(imoFriends[call.user().uid].orEmpty().sorted().map {
            JSONObject().put("uid", it.toString()).put("nick_name", users[it]?.nickName).put("avatar", users[it]?.avatar)
        })
        JSONObject().put("data_ver", users.toString().hashCode().toString()).put("users", users)
    }
    handle("/imofriend/sync-imofriend-noapp-list") { call ->
        val users = JSONArray(imoContacts[call.user().uid].orEmpty())
        JSONObject().put("data_ver", users.toString().hashCode().toString()).put("users", users)
    }
}

private fun AppBackend.following(uid: Long) = follows[uid].orEmpty().toList()

private fun AppBackend.followers(uid: Long) = follows.filterValues { uid in it }.keys.toList()
