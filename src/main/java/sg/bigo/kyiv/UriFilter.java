/*
 * One uri that handleBroadcast compares with the incoming "uri" argument.
 */
package sg.bigo.kyiv;

public final class UriFilter {
    public String uri;
}
