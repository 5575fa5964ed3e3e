/*
 * Declares one operation: take a list of links and report results through a callback that may be
 * null.
 */
package sg.bigo.nerv;

import java.util.ArrayList;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

public abstract class LbsConfigDownloader {
    public abstract void downloadEncryptConfig(@Nonnull ArrayList<String> links,
                                               @CheckForNull LbsConfigDownloaderCallback cb);
}
