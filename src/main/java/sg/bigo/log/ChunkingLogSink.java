/*
 * Wraps another LogSink so that long messages reach it in pieces. Each level method builds a
 * ChunkWriter that forwards to the matching delegate method. writeChunked then either passes a
 * short message straight through or splits it and calls the writer once per piece. Flush goes to
 * the delegate unchanged.
 */
package sg.bigo.log;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

final class ChunkingLogSink implements LogSink {
    final LogSink delegate;

    /**
     * Writes one piece at a fixed level; each implementation forwards to a single delegate method
     * and returns that method's result.
     */
    interface ChunkWriter {
        int write(String tag, String msg);
    }

    ChunkingLogSink(LogSink logSink) {
        this.delegate = logSink;
    }

    @Override
    public final void flush() {
        this.delegate.flush();
    }

    @Override
    public final int verbose(String tag, String msg) {
        return writeChunked(tag, msg, new VerboseWriter(this));
    }

    @Override
    public final int debug(String tag, String msg) {
        return writeChunked(tag, msg, new DebugWriter(this));
    }

    @Override
    public final int info(String tag, String msg) {
        return writeChunked(tag, msg, new InfoWriter(this));
    }

    @Override
    public final int warn(String tag, String msg) {
        return writeChunked(tag, msg, new WarnWriter(this));
    }

    @Override
    public final int error(String tag, String msg) {
        return writeChunked(tag, msg, new ErrorWriter(this));
    }

    // Splits the message into pieces of at most 512 characters.
    private static List<String> splitChunks(String message) {
        List<String> chunks = new ArrayList();
        int start = 0;
        while (start < message.length()) {
            // Example: a 1100-character message gives pieces [0,512), [512,1024) and [1024,1100);
            // the last piece takes the rest of the string, so no piece is empty.
            int end = start + 512;
            chunks.add(end < message.length() ? message.substring(start, end) : message.substring(start));
            start = end;
        }
        return chunks;
    }

    private static int writeChunked(String tag, String msg, ChunkWriter writer) {
        int success = 0;
        // Null or empty messages never reach the delegate and are reported as 0.
        if (TextUtils.isEmpty(msg)) {
            return 0;
        }
        if (msg.length() <= 512) {
            // Up to 512 characters the delegate's own result is returned unchanged, so it need not
            // be 0 or 1.
            return writer.write(tag, msg);
        }
        for (String logMsg : splitChunks(msg)) {
            success += writer.write(tag, logMsg);
        }
        // For split messages the per-piece results are summed and collapsed: 1 if any piece
        // reported a positive value, otherwise 0.
        return success > 0 ? 1 : 0;
    }
}
