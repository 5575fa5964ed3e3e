package sg.bigo.bigowebsocket.channel;

import java.util.HashMap;
import java.util.LinkedList;

import sg.bigo.bigowebsocket.WebSocketClientImpl;
import sg.bigo.bigowebsocket.stat.ReportManager;
import sg.bigo.bigowebsocket.utils.BackgroundExecutor;

/**
 * Pairs replies with the requests sent and hands pushes to the callbacks registered by uri. Its
 * state is only touched by tasks on the NETWORK executor; results are delivered on BACKGROUND.
 */
public final class RequestManager {
    final WebSocketClientImpl linkProvider;
    final ReportManager reportManager;
    /** Callbacks by response uri. */
    final HashMap<Integer, LinkedList<ResponseCallback>> callbacks = new HashMap<>();
    /** Requests sent and waiting for their reply or their timeout. */
    final LinkedList<RequestTask> pendingTasks = new LinkedList<>();
    final TimeoutChecker timeoutChecker = new TimeoutChecker(this);
    private boolean checking;

    public RequestManager(WebSocketClientImpl linkProvider, ReportManager reportManager) {
        this.linkProvider = linkProvider;
        this.reportManager = reportManager;
    }

    public void dispatch(Packet packet) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new ReceiveTask(this, packet));
    }

    public void dispatch(RequestTask task) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new SendRequestTask(this, task));
    }

    public void addRequest(int cmd, ResponseCallback callback) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new AddCallbackTask(this, cmd, callback));
    }

    public void removeRequest(int cmd, ResponseCallback callback) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new RemoveCallbackTask(this, cmd, callback));
    }

    /** Ends every pending request with RET_RES_TIMEOUT. */
    public void clearAll() {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.NETWORK, new FailAllTask(this));
    }

    static void notifyTaskEnd(RequestManager manager, RequestTask task, int resultCode, Response response) {
        BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND,
                new TaskEndNotifier(manager, task, resultCode, response));
    }

    /** Checks the pending requests once a second until none is left. */
    static void startTimeoutCheck(RequestManager manager) {
        if (!manager.checking) {
            manager.checking = true;
            BackgroundExecutor.executeDelayed(BackgroundExecutor.TaskType.NETWORK, manager.timeoutChecker, 1000);
        }
    }

    static void stopTimeoutCheck(RequestManager manager) {
        manager.checking = false;
        BackgroundExecutor.cancel(BackgroundExecutor.TaskType.NETWORK, manager.timeoutChecker);
    }
}
