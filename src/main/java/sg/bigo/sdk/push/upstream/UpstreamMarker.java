/*
 * Empty interface with no members; any class may implement it as a marker.
 */
package sg.bigo.sdk.push.upstream;

public interface UpstreamMarker {
}
