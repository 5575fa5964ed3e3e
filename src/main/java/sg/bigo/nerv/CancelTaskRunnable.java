/*
 * Runs on the controller's handler to withdraw one DownloadRequest. It looks the task up in the
 * native wrapper, removes the request from that task's set in owner.taskSets and reports the
 * cancel error code to the request's callback. It tells the wrapper to REMOVE the task only when
 * no other request still waits on it. NervController.download posts it after delaySeconds, so the
 * task may already be gone; on every such miss it only logs.
 */
package sg.bigo.nerv;

import android.util.Log;

/**
 * 包级类, 取消下载
 */
final class CancelTaskRunnable implements Runnable {
    CancelTaskRunnable(NervController owner, DownloadRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final void run() {
        TaskInfo taskInfo = null;
        if (NervController.sInstance != null) {
            // Upload types are looked up by local path with an empty URL; every other type is
            // looked up by URL with an empty path.
            final boolean uploader = (request.type == TaskType.UPLOAD_BIGFILE ||
                                      request.type == TaskType.UPLOAD_SMALLFILE ||
                                      request.type == TaskType.UPLOAD_VIDEO ||
                                      request.type == TaskType.UPLOAD_VIDEO_HIGH_PRIORITY);

            if (uploader) {
                taskInfo = NervController.sInstance.taskManager.findTask(request.type, "", request.localPath);

            } else {
                taskInfo = NervController.sInstance.taskManager.findTask(request.type, request.url, "");
            }
        }

        // Only a task with a positive sequence number in the RUNNING, WAITING or PAUSED state can
        // be cancelled; any other state just logs and returns.
        if (taskInfo != null && taskInfo.getSeq() > 0) {
            if (taskInfo.getState() != TaskState.RUNNING &&
                    taskInfo.getState() != TaskState.WAITING &&
                    taskInfo.getState() != TaskState.PAUSED) {
                Log.e("NervController", "scheduleTask, cancel but status error, seqId=" + taskInfo.getSeq() + ", status="
                                    + taskInfo.getState());
                return;
            }

            // Takes the same lock as StartTaskRunnable and the listener callbacks, so the set
            // cannot change between the remove and the emptiness check below.
            synchronized (owner.taskSets) {
                if (owner.taskSets.indexOfKey(taskInfo.getSeq()) >= 0) {
                    if (owner.taskSets.get(taskInfo.getSeq()).remove(request)) {
                        if (request.callback != null) {
                            request.callback.onError(NervController.sCancelErrorCode);
                        }

                        // Other requests on the same sequence keep the native task alive. For
                        // example, two callers on one URL give a set of two, so one cancel leaves
                        // a set of one and sends no REMOVE.
                        if (owner.taskSets.get(taskInfo.getSeq()).isEmpty()) {
                            owner.taskManager.scheduleTask(taskInfo.getSeq(), TaskStrategy.REMOVE);
                            Log.i("NervController", "scheduleTask, cancel, seqId=" + taskInfo.getSeq());

                        } else {
                            Log.i("NervController", "scheduleTask, cancel but other taskid is active, seqId=" + taskInfo.getSeq());
                        }

                    } else {
                        Log.e("NervController", "scheduleTask, cancel but the task is not in set, seqId=" + taskInfo.getSeq());
                    }

                } else {
                    Log.e("NervController", "scheduleTask, cancel but the seqId is not in map, seqId=" + taskInfo.getSeq());
                }
            }

        } else {
            Log.e("NervController", "scheduleTask, cancel but the task not exist");
        }
    }

    final NervController owner;
    final DownloadRequest request;
}
