package sg.bigo.bigowebsocket.linkdwrapper.state;

/**
 * Each state ignores calls that don't fit it and guards re-entry by comparing previousState with
 * its own code.
 */
public interface LinkdState {
    // 注意：参数是上一个状态，用于防止状态重入

    /**
     * 登录时调用
     *
     * @param previousState  上一个状态
     */
    void login(int previousState);

    /**
     * 状态机Error或登出后调用
     */
    void onDisconnected(int previousState, int errCode);

    /**
     * 进入Pending状态，等待再次触发登录
     */
    void pendConnection(int previousState, int errCode);

    /**
     * 本地Socket链路已建立，这时启动业务预登录。
     */
    void onSocketConnected(int previousState);

    /**
     * 本地预登录成功
     */
    void onPrepareLoginSuccess(int previousState);

    /**
     * get current state
     *
     * @return 0 idle, 1 pending, 2 logging in, 3 checking cookie, 4 logged in.
     */
    int getState();

}
