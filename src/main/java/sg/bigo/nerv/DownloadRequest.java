/*
 * Parameter holder passed to NervController.download; strategy defaults to LOW, and the default
 * delaySeconds of -1 means no timed cancel is scheduled.
 */
package sg.bigo.nerv;

import java.util.Map;

public final class DownloadRequest {
    public TaskType type;
    public String url;
    public String localPath;
    public TaskStrategy strategy = TaskStrategy.LOW;
    public int priority;
    public TaskCallback callback;
    public Map<Integer, String> extras;
    public long taskId = -1;
    public long delaySeconds = -1;
}
