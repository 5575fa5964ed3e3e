/*
 * Serves a script-bridge call that reads or writes the system clipboard as plain text, choosing
 * the operation from the "mode" parameter. invoke hands off to writeClipboard or readClipboard,
 * and every path ends by calling exactly one of the callback's onSuccess or onError. An unknown
 * mode is reported with code -1; a missing text or an unavailable clipboard service is reported
 * with -2.
 */
package sg.bigo.web.jsbridge.builtin.method;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.web.digest.Logger;
import sg.bigo.web.jsbridge.core.BridgeCallback;
import sg.bigo.web.jsbridge.core.JsBridgeResponse;
import sg.bigo.web.jsbridge.core.JsMethod;
import sg.bigo.web.jsbridge.util.JsonUtils;

final class ClipboardHandler implements JsMethod {

    private static final String MODE_READ_TEXT = "readText";

    private static final String MODE_WRITE_TEXT = "writeText";

    @Override
    public final void invoke(JSONObject params, BridgeCallback callback) {
        String mode = params.optString("mode");
        if (mode == null) {
            Logger.INSTANCE.logWarn("JSNativeClipboard", "mode is null");
            callback.onError(new JsBridgeResponse(-1, "invalid mode"));
            return;
        }
        // The String switch compares with equals, so mode matching is case-sensitive: "WriteText"
        // falls to the default branch and is rejected.
        switch (mode) {
            case MODE_WRITE_TEXT:
                writeClipboard(params, callback);
                break;
            case MODE_READ_TEXT:
                readClipboard(params, callback);
                break;
            default:
                Logger.INSTANCE.logWarn("JSNativeClipboard", "nonsupport mode: " + mode);
                callback.onError(new JsBridgeResponse(-1, "invalid mode"));
                break;
        }
    }

    private void writeClipboard(JSONObject params, BridgeCallback callback) {
        // With null as the fallback, an absent "textValue" comes back as null and is rejected; an
        // empty string that is present is still written to the clipboard.
        String textValue = params.optString("textValue", null);
        if (textValue == null) {
            callback.onError(new JsBridgeResponse(-2, "no text"));
            Logger.INSTANCE.logWarn("JSNativeClipboard", "writeTextToClipboard return fot text null");
            return;
        }
        ClipboardManager cm =
            (ClipboardManager) AppContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            callback.onError(
                new JsBridgeResponse(-2, "can not get ClipboardManager"));
            return;
        }
        // The first argument is only the clip's label; the clipboard content itself is textValue.
        ClipData cd = ClipData.newPlainText("Copied Text",
            textValue);
        cm.setPrimaryClip(cd);

        callback.onSuccess(new JSONObject());
    }

    private void readClipboard(JSONObject params, BridgeCallback callback) {
        // Stays empty when there is no clip, the clip has no items, or its first item has no text
        // (such as a URI or intent item). In those cases the page gets "textValue": "" rather than
        // an error.
        String text = "";

        ClipboardManager cm =
            (ClipboardManager) AppContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            callback.onError(
                new JsBridgeResponse(-2, "could not get CM"));
            return;
        }

        ClipData cd = cm.getPrimaryClip();
        // Only the first item is read; later items of a multi-item clip are ignored.
        if (cd != null && cd.getItemCount() > 0) {
            ClipData.Item item = cd.getItemAt(0);
            CharSequence charSequence = item.getText();
            if (charSequence != null) {
                text = charSequence.toString();
            }
        }

        JSONObject json = new JSONObject();
        JsonUtils.put(json, "textValue", text);
        callback.onSuccess(json);
    }

    @Override
    public final String getName() {
        return "Clipboard";
    }
}
