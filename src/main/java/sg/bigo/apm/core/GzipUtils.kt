package sg.bigo.apm.core

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream

/**
 * Packs long report texts: gzip of the UTF-8 bytes, then Base64 without line breaks.
 */
object GzipUtils {
    @JvmStatic
    fun compress(text: String): String {
        val out = ByteArrayOutputStream()
        GZIPOutputStream(out).use { it.write(text.toByteArray(Charsets.UTF_8)) }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
