/*
 * Receives the outcome of an M3U8 URL fetch. OnSuccess carries an M3U8UrlFetchCode, four strings
 * and a string-to-string map, while OnError reports three integer codes instead.
 */
package sg.bigo.nerv;

import java.util.HashMap;

import javax.annotation.Nonnull;

public abstract class M3u8UrlFetchListener {
    public abstract void OnSuccess(@Nonnull M3U8UrlFetchCode code,
                                   @Nonnull String img_url,
                                   @Nonnull HashMap<String, String> th_range_url_map,
                                   @Nonnull String download_path,
                                   @Nonnull String m3u8detail);

    public abstract void OnError(int err_mod,
                                 int err_code,
                                 int http_code);
}
