/*
 * Callback contract for token refresh on a ChanType, with one variant carrying a result code and
 * the other the raw token bytes.
 */
package sg.bigo.nerv;

import javax.annotation.Nonnull;

public abstract class RegetTokenHandler {
    public abstract void onRegetToken(int code, @Nonnull ChanType chanType, boolean retry);

    public abstract void onRegetTokenRaw(@Nonnull ChanType chanType, @Nonnull byte[] token, boolean retry);
}
