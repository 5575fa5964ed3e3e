/*
 * Callback contract for a file-server request: success delivers a ChanToken or raw token bytes,
 * and failure delivers an error code.
 */
package sg.bigo.nerv;

import javax.annotation.Nonnull;

public abstract class RequestFileServerHandler {
    public abstract void OnSuccess(@Nonnull ChanToken token);

    public abstract void OnSuccessRaw(@Nonnull byte[] token);

    public abstract void OnError(int errorCode);
}
