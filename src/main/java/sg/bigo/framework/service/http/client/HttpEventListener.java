/*
 * Receives named events; HttpEventForwarder passes host replacements here as name and message.
 */
package sg.bigo.framework.service.http.client;

public interface HttpEventListener {

    void onEvent(String name, String message);
}
