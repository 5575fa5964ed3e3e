/*
 * Checks a URL's host against a set of domains, either by its last two dot-separated labels or by
 * plain substring containment.
 */
package sg.bigo.web.digest

import android.net.Uri

object DomainMatcher {

    @JvmStatic
    fun matchesRootDomain(list: Set<String>, url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host

        // For "a.b.example.com" this yields "example.com"; a single-label or missing host gives
        // null, so the method returns false.
        val rootDomain = host?.split(".")?.takeIf { it.size > 1 }?.let {
            "${it[it.size - 2]}.${it[it.size - 1]}" // 仅取主域名和顶级域
        }

        return rootDomain?.let { list.contains(it) } ?: false
    }

    @JvmStatic
    fun hostContainsAny(list: Set<String>, url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return list.any { host.contains(it) }
    }
}
