/*
 * Forwards one chunk from ChunkingLogSink to the delegate's error method and returns that call's
 * result.
 */
package sg.bigo.log;

final class ErrorWriter implements ChunkingLogSink.ChunkWriter {
    final ChunkingLogSink owner;

    ErrorWriter(ChunkingLogSink chunkingLogSink) {
        this.owner = chunkingLogSink;
    }

    @Override
    public final int write(String tag, String msg) {
        return this.owner.delegate.error(tag, msg);
    }
}
