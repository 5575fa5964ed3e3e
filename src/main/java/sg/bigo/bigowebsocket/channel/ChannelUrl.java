/*
 * Mutable holder wrapping one connection URL string.
 */
package sg.bigo.bigowebsocket.channel;

public final class ChannelUrl {
    public String url;

    public ChannelUrl(String url) {
        this.url = url;
    }
}
