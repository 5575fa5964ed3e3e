/*
 * Runnable held by the ReconnectScheduler. It starts the state machine's login again with the
 * login info and net source stored by the last LinkdWrapper.login, unless the state is already 2,
 * 3 or 4; in that case it only logs and no callback is told.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.log.Logger;

final class ReLoginTask implements Runnable {
    ReLoginTask(LinkdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void run() {
        int curState = wrapper.stateMachine.getState();
        if (curState == 4 || curState == 3 || curState == 2) {
            Logger.warn("bigo-websocket", "LinkdWrapper login failed, is connecting or connected");
            return;
        }
        Logger.info("bigo-websocket", "LinkdWrapper reLogin");
        wrapper.stateMachine.login(wrapper.stateMachine.getState());
    }

    final LinkdWrapper wrapper;
}
