/*
 * Receives the outcome of a Fresco image fetch and turns it into a reply for getImageData. On a
 * new result it copies the pooled bytes into a byte array and passes them to
 * FastImagePlugin.sendResult, logging the time since the request started. A failure, an unfinished
 * source, a missing result or a read exception is passed on as a failure instead.
 */
package sg.bigo.fast_image;

import android.util.Log;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class ImageDataSubscriber extends BaseDataSubscriber<CloseableReference<PooledByteBuffer>> {
    final FastImagePlugin plugin;
    final long startTimeMillis;
    final MethodChannel.Result result;

    ImageDataSubscriber(FastImagePlugin plugin, long startTimeMillis, MethodChannel.Result result) {
        this.plugin          = plugin;
        this.startTimeMillis = startTimeMillis;
        this.result          = result;
    }

    @Override
    protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // Logged as download_cost; a second figure, channel_return, is taken after the copy.
        long cost = System.currentTimeMillis() - startTimeMillis;
        Log.i("FastImagePlugin", "download_cost = " + String.valueOf(cost));
        // A null source, or one not finished yet, is answered as a failure.
        if (dataSource == null || !dataSource.isFinished()) {
            this.plugin.sendResult(result, false, null);
            return;
        }
        // A null reference skips the copy and falls through to the failure reply at the end.
        CloseableReference<PooledByteBuffer> resultRef = dataSource.getResult();
        if (resultRef != null) {
            try {
                InputStream inputStream = new PooledByteBufferInputStream(resultRef.get());
                // 8 KB initial output buffer
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
                byte[] readChunk = new byte[1024]; // Memory chunk size
                int i;
                // read returns the byte count, or -1 at the end, so a 3000-byte buffer is copied
                // as 1024, 1024 and 952 bytes.
                while ((i = inputStream.read(readChunk)) != -1) {
                    byteArrayOutputStream.write(readChunk, 0, i);
                }
                cost = System.currentTimeMillis() - startTimeMillis;
                Log.i("FastImagePlugin", "channel_return = " + String.valueOf(cost));
                // The bytes are sent before the streams are closed, and the finally block then
                // releases the pooled reference on both returns from the try.
                this.plugin.sendResult(result, true, byteArrayOutputStream.toByteArray());
                inputStream.close();
                byteArrayOutputStream.close();
                return;
            } catch (Exception e) {
                Log.e("FastImagePlugin", "getImageData caught an exception.", e);
                this.plugin.sendResult(result, false, null);
                return;
            } finally {
                // Release the reference to the pooled buffer
                CloseableReference.closeSafely(resultRef);
            }
        }

        this.plugin.sendResult(result, false, null);
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
        // The cause is only logged; Flutter gets the same generic failure as on the other failure
        // paths.
        Throwable failureCause = dataSource.getFailureCause();
        Log.w("FastImagePlugin", "failureCause is " + failureCause);
        this.plugin.sendResult(result, false, null);
    }
}
