/*
 * Passes one chunk from ChunkingLogSink to the delegate's info method and returns its result.
 */
package sg.bigo.log;

final class InfoWriter implements ChunkingLogSink.ChunkWriter {
    final ChunkingLogSink owner;

    InfoWriter(ChunkingLogSink chunkingLogSink) {
        this.owner = chunkingLogSink;
    }

    @Override
    public final int write(String tag, String msg) {
        return this.owner.delegate.info(tag, msg);
    }
}
