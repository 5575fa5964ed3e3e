/*
 * Applies the outcome of a retried record upload to RecordManager. Success removes the record from
 * the list and the table. Failure either drops it the same way or replaces it with a copy whose
 * upload type is stepped down by LogUploader.toRecordType, then updates the stored row.
 */
package sg.bigo.framework.service.uploadfile.manage;

final class RecordUploadCallback implements LogUploader.UploadCallback {

    final RecordManager manager;
    final UploadTask task;

    RecordUploadCallback(RecordManager manager, UploadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void onSuccess(int errCode, String msg) {
        if (manager.tasks.indexOf(task) >= 0 && manager.tasks.indexOf(task) < manager.tasks.size()) {
            manager.tasks.remove(task);
        }
        manager.removeTask(task.getFilePath());
    }

    @Override
    public final void onFailure(int errCode, String msg, Throwable cause) {
        int uploadType = LogUploader.toRecordType(task.getUploadType());
        // The record is dropped when no lower type remains or the code is 1, which ZipUploadTask
        // reports for a null path or a missing zip. Example: a type 2 record that fails with any
        // other code is kept as type 1 with the same path, channel and trigger time.
        if (uploadType == -1 || errCode == 1) {
            if (manager.tasks.indexOf(task) >= 0 && manager.tasks.indexOf(task) < manager.tasks.size()) {
                manager.tasks.remove(task);
            }
            manager.removeTask(task.getFilePath());
        } else {
            UploadTask newTask = new UploadTask();
            newTask.setUploadType(uploadType);
            newTask.setFilePath(task.getFilePath());
            newTask.setChannel(task.getChannel());
            newTask.setTriggerTime(task.getTriggerTime());
            int index = manager.tasks.indexOf(task);
            if (index >= 0 && manager.tasks.size() > index) {
                manager.tasks.set(index, newTask);
            }
            manager.updateTask(newTask);
        }
    }

}
