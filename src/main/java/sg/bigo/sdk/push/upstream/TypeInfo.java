/*
 * Exposes the type and subtype pair that results and messages are grouped by.
 */
package sg.bigo.sdk.push.upstream;

public interface TypeInfo {
	int getType();
	int getSubType();
}
