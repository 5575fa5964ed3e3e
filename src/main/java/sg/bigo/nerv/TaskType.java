/*
 * Transfer kinds; the four UPLOAD_ values make CancelTaskRunnable look tasks up by local path, and
 * all others by URL.
 */
package sg.bigo.nerv;

public enum TaskType {
    UPLOAD_BIGFILE,
    UPLOAD_SMALLFILE,
    DOWN_BIGFILE,
    FETCHM3U8URL,
    DOWN_RAW,
    DOWN_M3U8,
    DOWN_XXX,
    DOWN_SMALLFILE,
    DOWN_VIDEO,
    UPLOAD_VIDEO,
    UPLOAD_VIDEO_HIGH_PRIORITY,
    STATISTICS,
    UNKNOWN
}
