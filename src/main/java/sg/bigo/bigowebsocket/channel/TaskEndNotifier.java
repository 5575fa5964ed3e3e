/*
 * Runs RequestTask.onTaskEnd with the stored result code and response, so the end callback
 * executes as its own Runnable.
 */
package sg.bigo.bigowebsocket.channel;

final class TaskEndNotifier implements Runnable {
    final RequestManager manager;
    final RequestTask task;
    final int resultCode;
    final Response response;

    TaskEndNotifier(RequestManager manager, RequestTask task, int resultCode, Response response) {
        this.manager = manager;
        this.task = task;
        this.resultCode = resultCode;
        this.response = response;
    }

    @Override
    public final void run() {
        task.onTaskEnd(resultCode, response);
    }
}
