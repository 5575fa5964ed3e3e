/*
 * Turns raw counts and millisecond timestamps into short display strings. formatCount abbreviates
 * counts with K and M suffixes through two private DecimalFormat helpers. formatRelativeTime picks
 * a localized "ago" phrase or a yyyy-MM-dd date from the gap between a timestamp and the current
 * clock. Both are stateless and build new formatters on every call.
 */
package com.ralsavo.util

import android.content.Context
import com.ralsavo.R
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.floor

object FormatUtils {

    /**
     * 格式化数字
     *
     * @param num 数字
     * @return 格式化数字
     */
    @JvmStatic
    fun formatCount(num: Long): String {
        // Branches are checked in order, so each covers the range from the previous bound up to
        // its own; negative counts fall into the first branch and print unchanged.
        return when {
            num < 1000 -> {
                num.toString()
            }

            num < 100000 -> {
                // 1000 to 99999 keep two decimals: 1234 gives "1.23K", and 99999 rounds up to
                // "100.00K".
                formatTwoDecimals(num / 1000.0) + "K"
            }

            num < 1_000_000 -> {
                // 123456 gives "123.5K".
                formatOneDecimal(num / 1000.0) + "K"
            }

            num < 10_000_000 -> {
                // 1234567 gives "1.23M".
                formatTwoDecimals(num / 1_000_000.0) + "M"
            }

            // The bound is inclusive, so exactly 100000000 prints "100.0M"; larger counts drop the
            // fraction by integer division, e.g. 250000000 gives "250M".
            num <= 100_000_000 -> {
                formatOneDecimal(num / 1_000_000.0) + "M"
            }

            else -> {
                (num / 1_000_000).toString() + "M"
            }
        }
    }

    /**
     * 两个小数点
     */
    private fun formatTwoDecimals(value: Double): String {
        // DecimalFormat uses the default locale's symbols, so the decimal separator can be a comma
        // on some devices.
        return DecimalFormat("0.00").format(value.toString().toDouble())
    }

    /**
     * 一个小数点
     */
    private fun formatOneDecimal(value: Double): String {
        return DecimalFormat("0.0").format(value.toString().toDouble())
    }

    /**
     * 格式化时间
     *
     * @param time 时间戳
     * @param absolute 绝对时间
     * @return 格式化时间
     *
     * 1分钟前
     *
     * 1分钟前 - 1小时前：X分钟前
     *
     * 1小时前 - 24小时前：X小时前
     *
     * 24小时前 - 30天前：X天前
     *
     * 30天前 - 12个月前：X月前
     *
     * 12个月前 （X年前）：X年前
     */
    @JvmStatic
    fun formatRelativeTime(context: Context, time: Long, absolute: Boolean): String {
        val currentTimeMillis = System.currentTimeMillis()
        // Zero or negative timestamps yield an empty string.
        if (time <= 0) {
            return ""
        }
        // Dates are formatted in the device's default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val diff = currentTimeMillis - time
        // Timestamps up to five minutes in the future count as just now; further ahead, the plain
        // date is shown instead of a relative phrase.
        if (currentTimeMillis < time) {
            if (-diff < 5 * 60 * 1000L) {
                return context.getString(R.string.str_sing_datetime_just_now)
            }
            return format.format(calendar.time)
        } else if (absolute == true) {
            // 绝对时间(20xx-xx-xx)
            return format.format(time)
        } else if (diff < 60 * 1000L) {
            // 1分钟前
            return context.getString(R.string.str_sing_datetime_just_now)
        } else if (diff < 60 * 60 * 1000L) {
            // 1分钟前 - 1小时前：X分钟前
            val min = floor(diff / 1000L / 60.toDouble()).toInt()
            // Minutes are whole and rounded down: a 90-second gap gives 1 and the one-minute
            // string, 150 seconds gives 2.
            return if (min == 1) context.getString(R.string.str_sing_datetime_one_min_ago, min) else context.getString(
                R.string.str_sing_datetime_n_mins_ago, min)
        } else if (diff < 24 * 60 * 60 * 1000L) {
            // 1小时前 - 24小时前：X小时前
            val hour = floor(diff / 1000L / 60.toDouble() / 60.toDouble()).toInt()
            return if (hour == 1) context.getString(R.string.str_sing_datetime_one_hour_ago) else context.getString(
                R.string.str_sing_datetime_n_hours_ago, hour)
        } else if (diff < 30 * 24 * 60 * 60 * 1000L) {
            // 24小时前 - 30天前：X天前
            val day = floor(diff / 1000L / 60.toDouble() / 60.toDouble() / 24.toDouble()).toInt()
            return if (day == 1) context.getString(R.string.str_sing_datetime_one_day_ago) else context.getString(
                R.string.str_sing_datetime_n_days_ago, day)
        } else if (diff < 12 * 30 * 24 * 60 * 60 * 1000L) {
            // 30天前 - 12个月前：X月前
            val month = floor(diff / 1000L / 60.toDouble() / 60.toDouble() / 24.toDouble() / 30.toDouble()).toInt()
            // A month is fixed at 30 days, so a 75-day gap gives 2.
            return if (month == 1) context.getString(R.string.str_sing_datetime_one_month_ago) else context.getString(
                R.string.str_sing_datetime_n_months_ago, month)
        } else {
            // 12个月前 （X年前）：X年前
            val year = floor(diff / 1000L / 60.toDouble() / 60.toDouble() / 24.toDouble() / 30.toDouble() / 12.toDouble()).toInt()
            // A year is twelve 30-day months, 360 days: a 400-day gap gives 1, and 720 days gives
            // 2.
            return if (year == 1) context.getString(R.string.str_sing_datetime_one_year_ago) else context.getString(
                R.string.str_sing_datetime_n_years_ago, year)
        }
    }
}
