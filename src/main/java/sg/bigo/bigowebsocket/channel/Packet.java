/*
 * One message unit: a uri used to match requests and callbacks, a typed body, and a frame type.
 */
package sg.bigo.bigowebsocket.channel;

public final class Packet<T> {
    public int uri;

    public T body;
    public int type;    // 1:TEXT, 2:BINARY

    public Packet(int uri, T body, int type) {
        this.uri = uri;
        this.body = body;
        this.type = type;
    }
}
