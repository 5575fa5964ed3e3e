/*
 * Holds two shared regexes, one for an underscore count suffix and one for a space-delimited
 * number.
 */
package com.ralsavo.component.flower

object FlowerRegexes {
    /**
     * The class [x|+] matches x, a literal |, or +, so both "_x12" and "_+3" match.
     */
    val countSuffixPattern = Regex("(_[x|+]*\\d+)")
    val numberPattern = Regex(" (\\d+) ")
}
