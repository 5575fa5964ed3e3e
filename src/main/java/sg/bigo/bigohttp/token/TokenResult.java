/*
 * Holds a token and a result code, where code 0 means success; getToken gives an empty string
 * instead of null.
 */
package sg.bigo.bigohttp.token;

public final class TokenResult {
    private int code;
    private String token;

    public TokenResult(String token, int code) {
        this.token = token;
        this.code = code;
    }

    public final String getToken() {
        String token = this.token;
        return token == null ? "" : token;
    }

    public final int getCode() {
        return this.code;
    }

    public final boolean isSuccess() {
        return this.code == 0;
    }
}
