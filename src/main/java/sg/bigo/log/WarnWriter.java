/*
 * Passes one chunk from ChunkingLogSink to the delegate's warn method and returns its result.
 */
package sg.bigo.log;

final class WarnWriter implements ChunkingLogSink.ChunkWriter {
    final ChunkingLogSink owner;

    WarnWriter(ChunkingLogSink chunkingLogSink) {
        this.owner = chunkingLogSink;
    }

    @Override
    public final int write(String tag, String msg) {
        return this.owner.delegate.warn(tag, msg);
    }
}
