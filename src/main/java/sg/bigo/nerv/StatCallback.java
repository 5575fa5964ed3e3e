/*
 * Callbacks for stat reporting: a result code when a stat token is needed, and an acknowledgement
 * code for each sent sequence.
 */
package sg.bigo.nerv;

public abstract class StatCallback {
    public abstract void getStatToken(int code);

    public abstract void onRecvAck(long seq, int code);
}
