/*
 * Forwards one chunk from ChunkingLogSink to the delegate's debug method and returns that call's
 * result.
 */
package sg.bigo.log;

final class DebugWriter implements ChunkingLogSink.ChunkWriter {
    final ChunkingLogSink owner;

    DebugWriter(ChunkingLogSink chunkingLogSink) {
        this.owner = chunkingLogSink;
    }

    @Override
    public final int write(String tag, String msg) {
        return this.owner.delegate.debug(tag, msg);
    }
}
