/*
 * Parsed reply that exposes the sequence id pairing it with the RequestTask that sent the request.
 */
package sg.bigo.bigowebsocket.channel;

public interface Response {
    int getSeqId();
}
