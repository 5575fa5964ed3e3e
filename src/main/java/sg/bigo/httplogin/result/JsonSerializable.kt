package sg.bigo.httplogin.result

import sg.bigo.httplogin.ext.gsonIns

interface JsonSerializable {

    val url: String

    /**
     * Serialized afresh on each read using the runtime class, so subclass fields are included.
     */
    val json: String
        get() = gsonIns.toJson(this)
}
