package sg.bigo.fast_image;

import android.util.Log;

import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.a;
import com.facebook.common.references.z;
import com.facebook.datasource.w;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Receives the outcome of ImagePrefetcher.prefetch and answers the Flutter call through
 * plugin.sendResult.
 */
final class ImageDataSubscriber extends com.facebook.datasource.x<com.facebook.common.references.z<PooledByteBuffer>> {
    final FastImagePlugin plugin;
    final long startTimeMillis;
    final MethodChannel.Result result;

    ImageDataSubscriber(FastImagePlugin plugin, long startTimeMillis, MethodChannel.Result result) {
        this.plugin          = plugin;
        this.startTimeMillis = startTimeMillis;
        this.result          = result;
    }

    @Override
    protected void w(w<com.facebook.common.references.z<PooledByteBuffer>> dataSource) {
        // Milliseconds from the getImageData request until this callback.
        long cost = System.currentTimeMillis() - startTimeMillis;
        Log.i("FastImagePlugin", "download_cost = " + String.valueOf(cost));
        // A null source, or one whose y() is false, is answered as a failure.
        if (dataSource == null || !dataSource.y()) {
            this.plugin.sendResult(result, false, null);
            return;
        }
        // A null reference skips the copy and fails at the final sendResult.
        com.facebook.common.references.z<PooledByteBuffer> resultRef = dataSource.w();
        if (resultRef != null) {
            try {
                InputStream inputStream = new a(resultRef.z());
                // 8 KB initial output buffer
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(8192);
                // The pooled bytes are copied into a plain array, so the buffer can be released in
                // finally while Flutter keeps the data.
                byte[] readChunk = new byte[1024]; // Memory chunk size
                int i;
                while ((i = inputStream.read(readChunk)) != -1) {
                    byteArrayOutputStream.write(readChunk, 0, i);
                }
                cost = System.currentTimeMillis() - startTimeMillis;
                Log.i("FastImagePlugin", "channel_return = " + String.valueOf(cost));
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
                z.x(resultRef);
            }
        }

        this.plugin.sendResult(result, false, null);
    }

    @Override
    protected void v(w<com.facebook.common.references.z<PooledByteBuffer>> dataSource) {
        // The cause is only logged. Flutter receives the generic "download fail" error.
        Throwable failureCause = dataSource.v();
        Log.w("FastImagePlugin", "failureCause is " + failureCause);
        this.plugin.sendResult(result, false, null);
    }
}
