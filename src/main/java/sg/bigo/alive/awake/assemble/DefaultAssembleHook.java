/*
 * Empty AssembleHook implementation used as AwakeManager's default hook.
 */
package sg.bigo.alive.awake.assemble;

final class DefaultAssembleHook implements AssembleHook {
}
