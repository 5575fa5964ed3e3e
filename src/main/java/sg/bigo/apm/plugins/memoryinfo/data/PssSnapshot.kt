/*
 * Holds five PSS memory figures for one sample and, through the Mappable contract, turns them into
 * a string map with snake_case keys, each value being the integer's decimal text.
 */
package sg.bigo.apm.plugins.memoryinfo.data

import sg.bigo.apm.base.Mappable

class PssSnapshot(
    private val totalPss: Int,
    private val dalvikPss: Int,
    private val nativePss: Int,
    private val graphicsPss: Int,
    private val otherPss: Int,
) : Mappable {
    override fun toMap(): Map<String, String> {
        return mapOf(
            "total_pss" to totalPss.toString(),
            "dalvik_pss" to dalvikPss.toString(),
            "native_pss" to nativePss.toString(),
            "graphics_pss" to graphicsPss.toString(),
            "other_pss" to otherPss.toString()
        )
    }
}
