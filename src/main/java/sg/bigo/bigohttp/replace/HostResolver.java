/*
 * Maps a host name to a replacement host; used by ResolvedHostRewriter.
 */
package sg.bigo.bigohttp.replace;

public interface HostResolver {
    String resolve(String host);
}
