/*
 * Push handler: ReceiveTask asks it to parse each packet with its registered uri, and a non-null
 * result is delivered to onCallbackEnd.
 */
package sg.bigo.bigowebsocket.channel;

public abstract class ResponseCallback<T extends Response> {

    public static final int RET_RES_SUCCESS = 1;
    public static final int RET_RES_FAIL = 2;

    public abstract T buf2Res(Packet pkt);

    public abstract void onCallbackEnd(int resultCode, T response);
}
