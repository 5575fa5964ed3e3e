/*
 * Sends a uid's token list upstream and removes a visitor uid's tokens, reporting each outcome
 * through a callback.
 */
package sg.bigo.sdk.push.token;

import java.util.List;

import sg.bigo.sdk.push.UidWrapper;

public interface TokenUploadService {
    void removeVisitorTokens(UidWrapper uid, RemoveResultCallback removeResultCallback);
    void uploadTokens(UidWrapper uid, int tokenType, int brand, int selectType, List<ClientToken> list, UploadResultCallback uploadResultCallback);
}
