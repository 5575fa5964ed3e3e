/*
 * Declares an empty interface with no methods.
 */
package sg.bigo.bigohttp.hostmap;

public interface HostMapTag {
}
