/*
 * Base for a request-response exchange. The subclass builds the outgoing packet, parses the reply
 * and receives the end result, while SendRequestTask and TimeoutChecker fill the timing fields.
 */
package sg.bigo.bigowebsocket.channel;

/**
 * RequestTask <==> Packet
 */
public abstract class RequestTask<T extends Response> {

    public static final int RET_RES_SUCCESS = 1;
    public static final int RET_RES_SEQID_NOT_MATCH = 2;
    public static final int RET_RES_FAILED = 3;
    public static final int RET_RES_TIMEOUT = 4;

    // 存放数据
    public long startTS;
    /**
     * Resends are spaced timeout / (resendCount + 1) apart. With the 10 s default and resendCount
     * 1, a resend is due after 5 s and the task times out after 10 s.
     */
    public int resendCount;
    public long nextTs;
    public int timeout = 10 * 1000;     // 默认超时10秒
    /**
     * When set, TimeoutChecker resends on every pass while the task is pending, regardless of
     * nextTs.
     */
    public boolean quickResend = false; // 是否立刻重发第一次

    /**
     * Set by SendRequestTask from the link provider; ReceiveTask ends a task only when a
     * response's sequence id equals it.
     */
    public int seqId;

    public int seqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public abstract int reqUri();

    public abstract int resUri();

    public abstract Packet req2Buf();

    public abstract T buf2Res(Packet pkt) throws Exception;

    public abstract void onTaskEnd(int resultCode, T response);
}
