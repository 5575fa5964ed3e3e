/*
 * Runs on the controller's handler to attach a DownloadRequest to a native task. It asks the
 * wrapper for an existing task by type and URL and, if one exists, adds the request to that
 * sequence's set in owner.taskSets, resuming the task first when it is PAUSED. With no existing
 * task it creates one using the request's strategy and priority and starts a new set. All work
 * after the lookup holds the taskSets lock shared with CancelTaskRunnable and the listener.
 */
package sg.bigo.nerv;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * 包级类，开始下载
 */
final class StartTaskRunnable implements Runnable {
    StartTaskRunnable(NervController owner, DownloadRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        // The lookup always uses the URL with an empty path, whatever the request type.
        TaskInfo taskInfo = owner.taskManager.findTask(request.type, request.url, "");
        synchronized (owner.taskSets) {
            // A positive sequence number means the task already exists; zero or below leads to
            // creating a new one.
            if (taskInfo.getSeq() > 0) {
                Set<DownloadRequest> set = owner.taskSets.get(taskInfo.getSeq());
                if (taskInfo.getState() == TaskState.PAUSED) {
                    // Paused tasks are rescheduled with LOW, regardless of request.strategy.
                    owner.taskManager.scheduleTask(taskInfo.getSeq(), TaskStrategy.LOW);
                    if (set != null) {
                        set.add(request);
                        Log.i("NervController", "scheduleTask, resume download, seqId=" + taskInfo.getSeq());

                    } else {
                        // The engine knows this task but no request is tracked for it, so a fresh
                        // set is created to receive its future callbacks.
                        Set<DownloadRequest> tmp = new HashSet<DownloadRequest>();
                        tmp.add(request);
                        owner.taskSets.put(taskInfo.getSeq(), tmp);
                        Log.w("NervController", "scheduleTask, resume download but the seqId is not in map, seqId=" +
                                taskInfo.getSeq());
                    }

                } else if (taskInfo.getState() == TaskState.RUNNING ||
                           taskInfo.getState() == TaskState.WAITING) {
                    if (set != null) {
                        // The task is joined without rescheduling; because the set is a HashSet,
                        // posting the same request object twice keeps a single entry.
                        set.add(request);
                        Log.i("NervController", "scheduleTask, download already running/waiting, seqId=" +
                                taskInfo.getSeq() + ", state=" + taskInfo.getState());

                    } else {
                        Set<DownloadRequest> tmp = new HashSet<DownloadRequest>();
                        tmp.add(request);
                        owner.taskSets.put(taskInfo.getSeq(), tmp);
                        Log.w("NervController", "scheduleTask, download already running/waiting but the seqId is not in map, seqId="
                                            + taskInfo.getSeq());
                    }
                } else {
                    // Any other state, such as DONE or ERROR, leaves the request untracked, so the
                    // listener never calls its callback.
                    Log.e("NervController", "scheduleTask, download task status error, seqId="
                            + taskInfo.getSeq() + ", status=" + taskInfo.getState());
                }

            } else {
                TaskInfo newTaskInfo = owner.taskManager.newTask(request.type, request.url, request.localPath,
                        request.strategy, request.priority);

                // If the new sequence is already in the map, that set is left untouched and this
                // request is not added.
                if (owner.taskSets.get(newTaskInfo.getSeq()) == null) {
                    Set<DownloadRequest> tmp = new HashSet<DownloadRequest>();
                    tmp.add(request);
                    owner.taskSets.put(newTaskInfo.getSeq(), tmp);
                    Log.i("NervController", "scheduleTask, new download, seqId=" + newTaskInfo.getSeq());

                } else {
                    Log.e("NervController", "scheduleTask, new download but the seqId already exist, seqId=" + newTaskInfo.getSeq());
                }
            }
        }
    }

    final NervController owner;
    final DownloadRequest request;
}
