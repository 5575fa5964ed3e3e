package com.ralsavo.component.backend

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import sg.bigo.httplogin.LoginFront
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app backend (the server behind `AppEnv.getKsingUrl()`, which this machine lacks): an HTTP server on
 * 127.0.0.1 that the app reaches through env 3's debug backend URL ([url], `DevPrefs.debugBackendBaseUrl`).
 *
 * It speaks the format of the app's request/response classes: a request is a JSON POST to `[url]/<path>` (the body is
 * the request class as Gson writes it, the user in the `bigo-uid` header that `RalsaVoHeaderInterceptor` sets), the
 * answer is `BaseRes`: `{"res_code": 0, "data": ...}`, or a non-zero `res_code` with `err_msg` when the request is
 * refused. One dispatcher hands each path to the handler registered for it with [handle]; the paths of each screen
 * are registered in one file of this package ([homePaths]: home, song tab, search, rank, ring; [momentPaths]: the moment
 * feeds and follows; [detailPaths]: a duet's detail, its author's songs, deleting a duet; [profilePaths]: the
 * profile page, the follow lists and imo friends; [recordPaths]: the record and publish screens, with the uploads).
 * GET `[url]/file/...`
 * serves the files the app downloads ([files]: song audio, lyrics).
 *
 * Every answer is computed from the in-memory state below, seeded from `backend-seed.json` beside this file and
 * changed by requests: the users (seeded, and those the login front [front] signed in), songs with their lyrics,
 * tabs, duets (newer ones have greater ids), activities, the flowers sent to duets by each sender (the flower rank is
 * summed from them), their plays, who follows whom, each user's imo friends, and the invitation text in each language.
 */
class AppBackend(private val front: LoginFront? = null) {
    /** A request as a handler sees it: its body, and the uid the app sent (0 when nobody is signed in). */
    class Call(val body: JSONObject, val uid: Long)

    /** Thrown by a handler to refuse a request with [resCode]; [http] other than 200 answers with that HTTP status. */
    class Refused(val resCode: Int, message: String, val http: Int = 200) : Exception(message)

    class User(val uid: Long, val nickName: String, val avatar: String?)
    class Song(val id: Long, val title: String, val singer: String, val type: Int, val lang: String, val lyric: JSONArray)
    class Tab(val id: Int, val name: String, val lang: String, val country: String, val icon: String)
    class Duet(val id: Long, val songId: Long, val uid: Long, val notify: Boolean = false)
    class Activity(val id: Long, val title: String, val status: Int)

    private val seed = JSONObject(AppBackend::class.java.getResource("backend-seed.json")!!.readText())
    val users = ConcurrentHashMap<Long, User>()
    val songs = LinkedHashMap<Long, Song>()
    val tabs = ArrayList<Tab>()
    val duets = LinkedHashMap<Long, Duet>()
    val activities = ArrayList<Activity>()
    /** Flowers each duet received; the rank sums them by the duet's owner. */
    val flowers = ConcurrentHashMap<Long, Long>()
    /** The same flowers by who sent them (duet -> sender -> flowers): a user's received flowers. */
    val flowersFrom = ConcurrentHashMap<Long, MutableMap<Long, Long>>()
    /** Flowers each user may still send today. */
    val flowerBudget = ConcurrentHashMap<Long, Int>()
    val sentFlowerIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val dailyFlowers = seed.getInt("daily_flowers")
    /** The invitation an imo invite copies, by language. */
    val inviteTexts: JSONObject = seed.getJSONObject("invite_texts")
    /** The users each user follows. */
    val follows = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** The newest friends' duet each user's following list has shown, which the new duet count counts from. */
    val friendsDuetSeen = ConcurrentHashMap<Long, Long>()
    /** Plays each duet had. */
    val plays = ConcurrentHashMap<Long, Long>()
    /** The duets their authors deleted. */
    val deletedDuets: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    /** Each user's imo friends who have the app (their uids), and those who haven't (`{imo_uid, nick_name}`). */
    val imoFriends = ConcurrentHashMap<Long, MutableSet<Long>>()
    val imoContacts = ConcurrentHashMap<Long, List<JSONObject>>()
    /** Each user's encrypted uid (`/user/get-self-encrypt-uid`, [profilePaths]), made on the first ask. */
    val encryptedUids = ConcurrentHashMap<Long, String>()
    /** The client info each user's app last reported (`/user/daily-active-notify`). */
    val clients = ConcurrentHashMap<Long, JSONObject>()
    /** The files users uploaded (`/file/upload`, [recordPaths]), by their id. */
    val uploads = ConcurrentHashMap<Long, ByteArray>()
    /** The feedback users sent from the record screen (`/user/feedback`). */
    val feedbacks = java.util.concurrent.ConcurrentLinkedQueue<JSONObject>()

    private val handlers = ConcurrentHashMap<String, (Call) -> Any?>()
    private val files = ConcurrentHashMap<String, (Long) -> ByteArray?>()

    val server = MockWebServer().apply {
        setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
        })
        start(InetAddress.getByName("127.0.0.1"), 0)
    }
    val url: String = server.url(BASE).toString().trimEnd('/')
    /** The picture CDN the app downloads its dynamic resources from. */
    val cdn = Cdn()

    init {
        seed.getJSONArray("users").objects { users[it.getLong("uid")] = User(it.getLong("uid"), it.getString("nick_name"), it.optString("avatar", null)) }
        seed.getJSONArray("songs").objects {
            songs[it.getLong("id")] = Song(it.getLong("id"), it.getString("title"), it.getString("singer"), it.getInt("type"), it.getString("lang"), it.getJSONArray("lyric"))
        }
        seed.getJSONArray("tabs").objects { tabs += Tab(it.getInt("id"), it.getString("name"), it.optString("lang"), it.optString("country"), it.getString("icon")) }
        seed.getJSONArray("duets").objects {
            duets[it.getLong("id")] = Duet(it.getLong("id"), it.getLong("song"), it.getLong("uid"))
            val from = it.getJSONObject("flowers")
            flowersFrom[it.getLong("id")] = from.keys().asSequence().associateTo(ConcurrentHashMap()) { sender -> sender.toLong() to from.getLong(sender) }
            flowers[it.getLong("id")] = flowersFrom[it.getLong("id")]!!.values.sum()
        }
        seed.getJSONArray("activities").objects { activities += Activity(it.getLong("id"), it.getString("title"), it.getInt("status")) }
        seed.getJSONObject("imo_friends").let { all ->
            all.keys().forEach { uid ->
                val friends = all.getJSONObject(uid)
                imoFriends[uid.toLong()] = friends.getJSONArray("app").let { a -> (0 until a.length()).mapTo(HashSet()) { a.getLong(it) } }
                imoContacts[uid.toLong()] = friends.getJSONArray("noapp").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            }
        }
        file("song") { id -> songs[id]?.let { wav(it.id) } }
        file("lyric") { id -> songs[id]?.let { lyricOf(it).toString().toByteArray() } }
        // the start's client info upload (ClientInfoReporter): the country is the one the app reports
        handle("/user/daily-active-notify") { call ->
            val info = call.body.getJSONObject("data").also { clients[call.uid] = it }
            JSONObject().put("country_code", info.optString("country_code").uppercase())
        }
        homePaths()
        momentPaths()
        detailPaths()
        profilePaths()
        recordPaths()
    }

    /** Registers [handler] for POST `[url][path]`; what it returns is the answer's `data`. */
    fun handle(path: String, handler: (Call) -> Any?) {
        handlers[path] = handler
    }

    /** Serves GET `[url]/file/[kind]/<id>` with what [content] makes for that id (404 when null). */
    fun file(kind: String, content: (Long) -> ByteArray?) {
        files[kind] = content
    }

    fun fileUrl(kind: String, id: Long) = "$url/file/$kind/$id"

    /** A signed-in user: one the login front signed in, or a seeded one; else the request is refused with HTTP 401. */
    fun Call.user(): User = users[uid]
        ?: front?.accountOf(uid)?.let { account -> users.computeIfAbsent(uid) { User(uid, account, null) } }
        ?: throw Refused(401, "not signed in", http = 401)

    fun stop() {
        server.shutdown()
        cdn.stop()
    }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = request.requestUrl.encodedPath().removePrefix(BASE)
        if (request.method == "GET" && path.startsWith("/file/")) {
            val (kind, id) = path.removePrefix("/file/").split('/', limit = 2).let { it[0] to it.getOrNull(1)?.toLongOrNull() }
            val bytes = id?.let { files[kind]?.invoke(it) } ?: return MockResponse().setResponseCode(404)
            return MockResponse().setBody(Buffer().write(bytes))
        }
        if (request.method == "POST" && path == "/file/upload") return upload(request)
        val handler = handlers[path]
        if (request.method != "POST" || handler == null) return MockResponse().setResponseCode(404)
        val call = Call(JSONObject(request.body.readUtf8().ifEmpty { "{}" }), request.getHeader("bigo-uid")?.toLongOrNull() ?: 0L)
        return try {
            MockResponse().setBody(JSONObject().put("res_code", 0).put("data", handler(call) ?: JSONObject.NULL).toString())
        } catch (e: Refused) {
            if (e.http != 200) MockResponse().setResponseCode(e.http)
            else MockResponse().setBody(JSONObject().put("res_code", e.resCode).put("err_msg", e.message).toString())
        }
    }

    /** The lyric of [song] as the app's `LyricTick` reads it (lines of timed words, times in ms). */
    fun lyricOf(song: Song): JSONObject {
        val lines = JSONArray()
        song.lyric.objects { line ->
            val words = JSONArray()
            val text = line.getString("text")
            val start = line.getInt("start")
            val step = (line.getInt("stop") - start) / text.split(' ').size
            text.split(' ').forEachIndexed { i, word -> words.put(JSONObject().put("time", start + i * step).put("word", word)) }
            lines.put(JSONObject().put("start", start).put("stop", line.getInt("stop")).put("text", text).put("lyric", words))
        }
        val end = if (lines.length() == 0) 0 else lines.getJSONObject(lines.length() - 1).getInt("stop")
        return JSONObject().put("SongName", song.title).put("Offset", 0).put("Lines", lines)
            .put("SecondPerTick", 0.001).put("TotalTicks", end).put("KeyRange", JSONArray().put(48).put(72))
    }

    companion object {
        const val BASE = "/ksing"

        private inline fun JSONArray.objects(each: (JSONObject) -> Unit) {
            for (i in 0 until length()) each(getJSONObject(i))
        }

        /** A tone as a WAV file (8 kHz, 16-bit mono, [samples] long: 0.25 s), its pitch set by [id]: the song audio the app plays. */
        fun wav(id: Long, samples: Int = 2000): ByteArray {
            val out = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
            out.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
                .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
                .put("data".toByteArray()).putInt(samples * 2)
            val hz = 220.0 + 20 * (id % 20)
            for (i in 0 until samples) out.putShort((Math.sin(2 * Math.PI * hz * i / 8000) * 8000).toInt().toShort())
            return out.array()
        }
    }
}
