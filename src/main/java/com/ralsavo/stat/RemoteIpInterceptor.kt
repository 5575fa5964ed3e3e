/*
 * For requests that carry a stat_id header, stores the first four bytes of the connected server
 * address, packed into an int, as s_ip on DownloadUploadStat. The request itself always proceeds
 * unchanged. Without a header, connection or address, nothing is marked.
 */
package com.ralsavo.stat

import java.net.InetSocketAddress
import okhttp3.Interceptor
import okhttp3.Response

internal class RemoteIpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val statId = request.header("stat_id")
        var dnsAddress: ByteArray? = null
        val address = chain.connection()?.route()?.socketAddress()
        if (address is InetSocketAddress) {
            dnsAddress = address.address?.address
        }
        var result = dnsAddress
        // Example: bytes 1, 2, 3, 4 give 67305985. A fourth byte above 127 makes the int, and so
        // the string, negative.
        if (statId != null && result != null) {
            // Packs the first four address bytes into an int, first byte lowest
            val sip = toUnsigned(result[0]) or (toUnsigned(result[1]) shl 8) or (toUnsigned(result[2]) shl 16) or (toUnsigned(result[3]) shl 24)
            val ip = sip.toString()
            DownloadUploadStat.markExtra2(statId, "s_ip" to ip)
        }
        return chain.proceed(request)
    }

    /**
     * Same result as b & 0xFF: byte -1 gives 127 or 128 = 255.
     */
    private fun toUnsigned(b1: Byte): Int {
        var i = 127 and b1.toInt()
        if (b1 < 0) {
            i = 128 or i
        }
        return i
    }
}
