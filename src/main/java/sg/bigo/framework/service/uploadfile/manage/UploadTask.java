/*
 * Plain record of one pending upload, which Gson serializes whole to JSON for the upload_record
 * table. create stamps the current time, which the table keeps UNIQUE and sorts on. The setters
 * let RecordUploadCallback build a copy with a lower upload type and the same time.
 */
package sg.bigo.framework.service.uploadfile.manage;

public final class UploadTask {
    private int channel;
    private long triggerTime;
    /**
     * Steps down through toRecordType on each failed retry: 3, then 2, then 1, then the record is
     * dropped.
     */
    private int uploadType;
    private String filePath;

    public static UploadTask create(int channel, String filePath, int uploadType) {
        UploadTask task = new UploadTask();
        task.triggerTime = System.currentTimeMillis();
        task.channel = channel;
        task.filePath = filePath;
        task.uploadType = uploadType;
        return task;
    }



    public final int getChannel() {
        return channel;
    }

    public final void setChannel(int channel) {
        this.channel = channel;
    }

    public final long getTriggerTime() {
        return triggerTime;
    }

    public final void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public final int getUploadType() {
        return uploadType;
    }

    public final void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
