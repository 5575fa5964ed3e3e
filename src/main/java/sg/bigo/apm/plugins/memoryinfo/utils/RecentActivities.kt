/*
 * Records activity names in two structures filled by ActivityTracker. One is a 100-slot ring
 * buffer in creation order, where cursor points at the next slot to write. The other is a map of
 * live activities keyed by hash code. getRecentActivities reads the ring from newest to oldest and
 * returns the list oldest first.
 */
package sg.bigo.apm.plugins.memoryinfo.utils

import sg.bigo.apm.core.AppUtils

internal object RecentActivities {

    const val SIZE = 100
    var cursor = 0
    val recentNames = Array<String?>(SIZE) { null }
    val activityNames = LinkedHashMap<Int, String>()

    fun install() {
        AppUtils.registerLifecycleCallbacks(ActivityTracker())
    }

    fun getRecentActivities(count: Int): List<String> {
        // A count of 100 or more returns an empty list.
        if (count >= recentNames.size) {
            return emptyList()
        }
        val ret = mutableListOf<String>()
        try {
            // Walks back from the newest slot toward 0, stopping at an empty slot or when the
            // index equals count. It then wraps from the last slot down to cursor.
            var idx = if (cursor == 0) recentNames.lastIndex else cursor - 1
            while (idx >= 0) {
                val name: String = recentNames[idx] ?: return ret
                if (idx == count) {
                    return ret
                }
                ret.add(name)
                idx--
            }
            if (cursor != 0 && recentNames.lastIndex >= cursor) {
                var idx2 = recentNames.lastIndex
                while (true) {
                    val act: String = recentNames[idx2] ?: break
                    if (idx2 == count) {
                        break
                    }
                    ret.add(act)
                    if (idx2 == cursor) {
                        break
                    }
                    idx2--
                }
            }
            return ret
        } finally {
            // 返回的列表按时间正序排列
            ret.reverse()
        }
    }

    val activityNameList: List<String>
        get() = synchronized(activityNames) {
            activityNames.values.toList()
        }

    fun getPreviousCursor(): Int {
        return if (cursor == 0) recentNames.lastIndex else cursor - 1
    }
}
