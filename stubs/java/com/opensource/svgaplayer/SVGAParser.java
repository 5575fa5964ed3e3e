/*
 * Stand-in for SVGAPlayer's SVGAParser (SVGAPlayer-Android is a renderer that no registry here serves).
 * It reads the stand-in's own asset format, not SVGA's: a text header line "SVGA <frames> <fps> <width> <height>\n"
 * followed by the first frame as an image (PNG), decoded with the tree's SVGABitmapByteArrayDecoder
 * (com.opensource.svgaplayer.bitmap), sampled towards that size. Parsing runs on the caller's thread and answers at once.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import com.opensource.svgaplayer.bitmap.SVGABitmapByteArrayDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private Context context;

    public SVGAParser() {
    }

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        InputStream in;
        try {
            in = context.getAssets().open(name);
        } catch (IOException e) {
            callback.onError();
            return;
        }
        decodeFromInputStream(in, name, callback, true);
    }

    /** cacheKey names the item; the stand-in keeps no cache. */
    public void decodeFromInputStream(InputStream in, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        SVGAVideoEntity item = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            byte[] bytes = out.toByteArray();
            int end = 0;
            while (end < bytes.length && bytes[end] != '\n') {
                end++;
            }
            String[] header = new String(bytes, 0, end, StandardCharsets.US_ASCII).split(" ");
            if (header.length == 5 && "SVGA".equals(header[0])) {
                int width = Integer.parseInt(header[3]);
                int height = Integer.parseInt(header[4]);
                byte[] image = Arrays.copyOfRange(bytes, Math.min(end + 1, bytes.length), bytes.length);
                item = new SVGAVideoEntity(Integer.parseInt(header[1]), Integer.parseInt(header[2]), width, height,
                        SVGABitmapByteArrayDecoder.INSTANCE.decodeBitmapFrom(image, width, height));
            }
        } catch (IOException | NumberFormatException e) {
            item = null;
        } finally {
            if (closeInputStream) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (item != null && item.getFrames() > 0 && item.getFPS() > 0) {
            callback.onComplete(item);
        } else {
            callback.onError();
        }
    }
}
