/*
 * Stores push tokens, uploads them with retry limits and removes visitor tokens.
 */
package sg.bigo.sdk.push.token;

public interface TokenManager {
    void clearUploadTokens();

    int getSelectType();

    void removeCurrentVisitorTokens();

    void checkRetryUpload();

    void saveAndUploadToken(String token);

    void setUploader(TokenUploadService uploader);
}
