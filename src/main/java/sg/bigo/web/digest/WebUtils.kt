/*
 * Normalizes page URLs into cache-style keys and derives a charset and MIME type from headers and
 * paths. stripQuery and toIndexUrl both rebuild the URI without its query and trailing slash.
 * toIndexUrl also drops the fragment and appends index.html to paths not ending in .html.
 * getCharset scans header entries for a charset parameter, and getMimeType maps a path extension
 * to a fixed type.
 */
package sg.bigo.web.digest

import android.net.Uri
import android.text.TextUtils
import java.nio.charset.Charset

class WebUtils {
    companion object HttpHelper {
        val contentTypeKey = "Content-Type"
        val defaultCharset = Charset.defaultCharset().name()

        fun stripQuery(source: String?): String {
            if (source.isNullOrEmpty()) return ""
            val builder = Uri.parse(source).buildUpon().clearQuery()
            return builder.build().toString().removeSuffix("/")
        }

        fun toIndexUrl(source: String?): String {
            if (source.isNullOrEmpty()) return ""
            val builder = Uri.parse(source).buildUpon().clearQuery()
            var target = builder.build().toString().substringBefore("#").removeSuffix("/")
            if (!target.endsWith(".html")) {
                target = "$target/index.html"
            }
            return target
        }

        fun getCharset(headers: Map<String, String>): String {
            var charset = defaultCharset
            val targetKey = contentTypeKey.lowercase()
            for (entry in headers) {
                // The last header whose key contains "content-type" decides the result.
                if (!entry.key.contains(targetKey)) continue
                // Every matching header starts again from the default charset
                charset = defaultCharset
                val value = entry.value?.lowercase() ?: continue
                val charset_ = value.indexOf("charset")
                if (charset_ != -1) {
                    val charset1 = value.substring(charset_).replace(" ", "")
                    val charset2 = charset1.indexOf(";")
                    val endIndex = if (charset2 == -1) charset1.length else charset2
                    // Substring from 8 skips "charset=" once spaces are removed, so "text/html;
                    // charset = UTF-8" gives "utf-8".
                    charset = charset1.substring(8, endIndex)
                    if (TextUtils.isEmpty(charset)) {
                        charset = defaultCharset
                    }
                }
            }

            return charset
        }

        fun getMimeType(url: String): String {
            // Throws if the URL has no path, because the !! assertion fails on null.
            val path = Uri.parse(url).path!!
            return when {
                path.endsWith(".css") -> "text/css"
                path.endsWith(".js") -> "application/x-javascript"
                path.endsWith(".jpg")
                        || path.endsWith(".gif")
                        || path.endsWith(".png")
                        || path.endsWith(".jpeg")
                        || path.endsWith(".webp")
                        || path.endsWith(".bmp") -> "image/*"

                else -> "text/html"
            }
        }
    }
}
