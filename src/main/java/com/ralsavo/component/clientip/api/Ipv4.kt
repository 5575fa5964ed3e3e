/*
 * Holds an IPv4 address packed into a Long with the first octet in the lowest byte, so parse and
 * toString mirror each other, and equality and hashing compare only that packed value.
 */
package com.ralsavo.component.clientip.api

class Ipv4 private constructor(val value: Long) {

    fun toInt(): Int = value.toInt()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Ipv4
        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        val b0 = value and 0xff
        val b1 = (value ushr 8) and 0xff
        val b2 = (value ushr 16) and 0xff
        val b3 = (value ushr 24) and 0xff
        return "${b0}.${b1}.${b2}.${b3}"
    }

    companion object Parser {
        private val IP_PATTERN: Regex = "(?:[0-9]{1,3}\\.){3}[0-9]{1,3}".toRegex()
        val GROUP_PATTERN: Regex = "([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})".toRegex()
        val ZERO: Ipv4 = Ipv4(0L)

        fun parse(ip: String): Ipv4? {
            // joinGroups returns null exactly when GROUP_PATTERN does not match the whole string,
            // so anything other than four dot-separated groups of one to three digits yields null.
            if (joinGroups(ip) == null) return null
            val matchResult = GROUP_PATTERN.matchEntire(ip) ?: return null
            val groupValues = matchResult.groupValues
            if (groupValues.size != 5) return null
            var v = 0L
            // skip the whole-match group; the first octet ends up in the lowest byte
            groupValues.filterIndexed { index, _ -> index != 0 }.reversed().forEachIndexed { _, it ->
                v = (v shl 8).or((it).toLong())
            }
            return Ipv4(v)
        }

        fun joinGroups(s: String?): String? {
            if (s == null) return null
            val e = GROUP_PATTERN.matchEntire(s) ?: return null
            return e.groupValues.joinToString()
        }
    }
}
