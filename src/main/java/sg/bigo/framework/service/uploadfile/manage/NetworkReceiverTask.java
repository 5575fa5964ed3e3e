/*
 * Background job that makes the RecordManager singleton queue every pending upload record again.
 */
package sg.bigo.framework.service.uploadfile.manage;

final class NetworkReceiverTask implements Runnable {

    final NetworkChangedReceiver receiver;

    NetworkReceiverTask(NetworkChangedReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        RecordManager.getInstance().retryAll();
    }
}
