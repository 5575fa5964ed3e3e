/*
 * Marker interface with no methods for hooks held by AwakeManager.
 */
package sg.bigo.alive.awake.assemble;

interface AssembleHook {
}
