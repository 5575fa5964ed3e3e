package com.ralsavo.component.backend

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The paths of home, the song tab, search, rank and ring, with the app's request class each answers:
 * - `/recom/get-app-tab` (`AppTabRequest`: lang, country): the tabs for that language and country
 *   (`{tabs: [{tab_id, tab_name, tab_icon}], country_code}`).
 * - `/recom/get-app-recommend` (`AppRecommendRequest`: tab_id, page from 0, count): a page of the tab's songs, most
 *   flowered first (`{items: [ItemBrief], last_page}`).
 * - `/search/search-song` (`SearchSongRequest`: key, page, count): a page of the songs whose title or singer holds the key.
 * - `/search/get-auto-complete` (`AutoCompleteRequest`: args {key, page_ctx, count}): titles and singers that hold the
 *   key, those starting with it first (`{list: [{keyword}]}`).
 * - `/gift/get-flower-rank` (`FlowerRankRequest`: uid, type): the top three users by the flowers their duets received
 *   (`{rank_items: [FlowerRankItem]}`); deleted duets count no more.
 * - `/activity/get-activity-entry` (`RingDataRequest`): the running ring activities (`{list: [{id, url, anim_res, status}]}`);
 *   `url` is the activity's page, served as a file.
 * - `/gift/send-flower-to-duet` (`SendFlowerToDuetReq`: duet_id, num, unique_id): a signed-in user's flowers to a duet,
 *   which the rank counts (`RemainInfo`); refused with 101 for a duet that is not there, 102 past the day's flowers.
 */
internal fun AppBackend.homePaths() {
    handle("/recom/get-app-tab") { call ->
        val lang = call.body.optString("lang")
        val country = call.body.optString("country")
        val fitting = tabs.filter { (it.lang.isEmpty() || it.lang == lang) && (it.country.isEmpty() || it.country.equals(country, true)) }
        JSONObject().put("country_code", country.uppercase()).put("tabs", JSONArray(fitting.map {
            JSONObject().put("tab_id", it.id).put("tab_name", it.name).put("tab_icon", it.icon)
        }))
    }
    handle("/recom/get-app-recommend") { call ->
        val tab = tabs.firstOrNull { it.id == call.body.optInt("tab_id") } ?: throw AppBackend.Refused(1, "no such tab")
        page(songs.values.filter { tab.lang.isEmpty() || it.lang == tab.lang }, call)
    }
    handle("/search/search-song") { call ->
        val key = call.body.optString("key").trim()
        page(songs.values.filter { key.isNotEmpty() && (it.title.contains(key, true) || it.singer.contains(key, true)) }, call)
    }
    handle("/search/get-auto-complete") { call ->
        val args = call.body.getJSONObject("args")
        val key = args.optString("key").trim()
        val words = songs.values.flatMap { listOf(it.title, it.singer) }.distinct().filter { key.isNotEmpty() && it.contains(key, true) }
        JSONObject().put("list", JSONArray(words.sortedBy { !it.startsWith(key, true) }.take(args.optInt("count", 15))
            .map { JSONObject().put("keyword", it) }))
    }
    handle("/gift/get-flower-rank") {
        val scores = flowers.entries.filter { it.key in duets }.groupBy({ duets[it.key]!!.uid }, { it.value }).mapValues { it.value.sum() }
        JSONObject().put("rank_items", JSONArray(scores.entries.filter { it.value > 0 }.sortedByDescending { it.value }.take(3)
            .mapIndexed { i, (uid, score) ->
                JSONObject().put("uid", uid).put("nick_name", users[uid]?.nickName).put("avatar", users[uid]?.avatar)
                    .put("rank", i + 1).put("score", score)
            }))
    }
    handle("/activity/get-activity-entry") {
        JSONObject().put("list", JSONArray(activities.filter { it.status != 0 }.map {
            JSONObject().put("id", it.id).put("url", fileUrl("activity", it.id)).put("status", it.status)
        }))
    }
    file("activity") { id -> activities.firstOrNull { it.id == id }?.let { "<html><body><h1>${it.title}</h1></body></html>".toByteArray() } }
    handle("/gift/send-flower-to-duet") { call ->
        val user = call.user()
        val duet = duets[call.body.getLong("duet_id")] ?: throw AppBackend.Refused(101, "no such duet")
        val num = call.body.getInt("num")
        val left = flowerBudget.getOrPut(user.uid) { dailyFlowers }
        val duplicated = !sentFlowerIds.add(call.body.getString("unique_id"))
        if (!duplicated) {
            if (num <= 0 || num > left) throw AppBackend.Refused(102, "not enough flowers")
            flowerBudget[user.uid] = left - num
            flowers.merge(duet.id, num.toLong(), Long::plus)
            flowersFrom.getOrPut(duet.id) { ConcurrentHashMap() }.merge(user.uid, num.toLong(), Long::plus)
        }
        JSONObject().put("duplicated", duplicated).put("remaining_flowers", flowerBudget[user.uid])
    }
}

/** The page `page` (from 0, `count` a page) of [list] as song items. */
private fun AppBackend.page(list: List<AppBackend.Song>, call: AppBackend.Call): JSONObject {
    val count = call.body.optInt("count", 20)
    val from = call.body.optInt("page") * count
    val ranked = list.sortedByDescending { song -> duets.values.filter { it.songId == song.id }.sumOf { flowers[it.id] ?: 0 } }
    return JSONObject().put("last_page", from + count >= ranked.size).put("items", JSONArray(ranked.drop(from).take(count).map {
        JSONObject().put("item_id", it.id).put("item_type", it.type).put("title", it.title).put("singer_name", it.singer)
            .put("mix_vocal_url", fileUrl("song", it.id))
    }))
}
