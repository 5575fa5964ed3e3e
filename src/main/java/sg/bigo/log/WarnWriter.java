package sg.bigo.log;

/**
 * Passes each chunk to the wrapped sink's warn method and returns its result.
 */
final class WarnWriter implements ChunkingLogSink.ChunkWriter {
    final ChunkingLogSink owner;

    WarnWriter(ChunkingLogSink chunkingLogSink) {
        this.owner = chunkingLogSink;
    }

    @Override
    public final int write(String str, String str2) {
        return this.owner.delegate.warn(str, str2);
    }
}
