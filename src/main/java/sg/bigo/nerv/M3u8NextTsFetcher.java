/*
 * Declares one lookup that returns a non-null list of strings for a URL and a short index.
 */
package sg.bigo.nerv;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public abstract class M3u8NextTsFetcher {
    @Nonnull
    public abstract ArrayList<String> OnGet(@Nonnull String m3u8Url,
                                            short nextIndex);
}
