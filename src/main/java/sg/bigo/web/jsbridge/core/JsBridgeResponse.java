/*
 * Immutable bridge error result serialised to JSON as a code and a message; the no-argument form
 * uses code 101 with no message.
 */
package sg.bigo.web.jsbridge.core;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridgeResponse {
    private final int code;
    private final String message;
    private final Map<String, String> data;

    public JsBridgeResponse() {
        this(101, (String) null);
    }

    public JsBridgeResponse(int code, String message) {
        this(code, message, (byte) 0);
    }

    public JsBridgeResponse(int code, String message, byte reserved) {
        this.code = code;
        this.message = message;
        this.data = null;
    }

    /**
     * Every constructor leaves data null, so only code and message are written. A null message
     * leaves no "message" key, because org.json removes a key that is put with null.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", this.code);
            json.put("message", this.message);
            if (this.data != null && !this.data.isEmpty()) {
                json.put("data", new JSONObject(this.data).toString());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }
}
