/*
 * Forwards one chunk from ChunkingLogSink to the delegate's verbose method and returns that call's
 * result.
 */
package sg.bigo.log;

final class VerboseWriter implements ChunkingLogSink.ChunkWriter {
    final ChunkingLogSink owner;

    VerboseWriter(ChunkingLogSink chunkingLogSink) {
        this.owner = chunkingLogSink;
    }

    @Override
    public final int write(String tag, String msg) {
        return this.owner.delegate.verbose(tag, msg);
    }
}
