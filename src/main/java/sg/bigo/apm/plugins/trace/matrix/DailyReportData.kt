/*
 * Holds one day's slow-method report counters: a total plus a count per stack key, tagged with the
 * day they belong to. Gson reads and writes it by the serialized names, and DailyReportLimiter
 * keeps it in memory and in shared preferences.
 */
package sg.bigo.apm.plugins.trace.matrix

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DailyReportData {

    @SerializedName(value = "totalReportCount")
    var totalReportCount = 0

    @SerializedName(value = "reportStatMap")
    val reportStatMap: MutableMap<String, Int>

    @SerializedName(value = "day")
    val day: String

    constructor() {
        // The day is formatted as eight digits, year then month then day, in the device's default
        // time zone; DailyReportLimiter compares this string to decide when counters reset.
        this.day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        this.reportStatMap = mutableMapOf()
    }

    private constructor(day: String, reportStatMap: MutableMap<String, Int>) {
        this.day = day
        this.reportStatMap = reportStatMap
    }

    /**
     * Equality compares the day, the total and the map contents, not map identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyReportData) return false

        if (day != other.day) return false
        if (totalReportCount != other.totalReportCount) return false
        return reportStatMap == other.reportStatMap
    }

    /**
     * Built from the same three fields as equals, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = day.hashCode()
        result = 31 * result + totalReportCount
        result = 31 * result + reportStatMap.hashCode()
        return result
    }

    override fun toString(): String {
        return "DailyReportData(day=$day, totalReportCount=$totalReportCount, reportStatMap=$reportStatMap)"
    }
}
