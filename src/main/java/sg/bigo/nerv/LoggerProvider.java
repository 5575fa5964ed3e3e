/*
 * Declares three logging calls, each taking a module name and a message, at info, warning and
 * error level.
 */
package sg.bigo.nerv;

import javax.annotation.Nonnull;

public abstract class LoggerProvider {

    public abstract void LogI(@Nonnull String module, @Nonnull String msg);

    public abstract void LogW(@Nonnull String module, @Nonnull String msg);

    public abstract void LogE(@Nonnull String module, @Nonnull String msg);

}
