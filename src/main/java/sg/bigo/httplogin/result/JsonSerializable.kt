package sg.bigo.httplogin.result

import sg.bigo.httplogin.ext.gsonIns

interface JsonSerializable {

    fun getUrl(): String

    /**
     * Serialized afresh on each call using the runtime class, so subclass fields are included.
     */
    fun toJson2(): String = gsonIns.toJson(this)
}
