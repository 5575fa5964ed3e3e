/*
 * Receives an upload's result code, plus the rejected tokens on partial success.
 */
package sg.bigo.sdk.push.token;

import java.util.List;

public interface UploadResultCallback {
    void onUploadComplete(int code);
    void onUploadPartial(int code, List<ClientToken> list);
}
