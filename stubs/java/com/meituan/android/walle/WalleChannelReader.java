/*
 * Stand-in for Meituan's walle channel reader (com.meituan.android.walle), which no registry here serves.
 * The packager writes the channel and its extra values as a JSON object into an ID-value pair of the APK Signing
 * Block of the installed APK; this reads that pair back. An APK without it (or none at all) gives null, so
 * getChannel answers its default.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long SIGNING_BLOCK_MAGIC_LOW = 0x20676953204b5041L;  // "APK Sig "
    private static final long SIGNING_BLOCK_MAGIC_HIGH = 0x3234206b636f6c42L; // "Block 42"
    private static final int END_OF_CENTRAL_DIRECTORY = 0x06054b50;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context, String defaultChannel) {
        String channel = get(context, "channel");
        return channel == null ? defaultChannel : channel;
    }

    public static String get(Context context, String key) {
        JSONObject info = readInfo(new File(context.getApplicationInfo().sourceDir));
        return info == null || !info.has(key) ? null : info.optString(key);
    }

    private static JSONObject readInfo(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long centralDirectory = centralDirectoryOffset(file);
            ByteBuffer footer = read(file, centralDirectory - 24, 24);
            if (footer.getLong(8) != SIGNING_BLOCK_MAGIC_LOW || footer.getLong(16) != SIGNING_BLOCK_MAGIC_HIGH) {
                return null;
            }
            // the size counts the pairs, this footer and the trailing copy of the size, not its leading copy
            long pairsSize = footer.getLong(0) - 24;
            ByteBuffer pairs = read(file, centralDirectory - 24 - pairsSize, (int) pairsSize);
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new JSONObject(new String(value, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // not an APK, or one the packager never wrote a channel into
        }
        return null;
    }

    /** The end-of-central-directory record is the last 22 bytes of the zip, plus a comment of up to 64 KiB. */
    private static long centralDirectoryOffset(RandomAccessFile file) throws Exception {
        int tail = (int) Math.min(file.length(), 22 + 0xffff);
        ByteBuffer end = read(file, file.length() - tail, tail);
        for (int at = tail - 22; at >= 0; at--) {
            if (end.getInt(at) == END_OF_CENTRAL_DIRECTORY) {
                return end.getInt(at + 16) & 0xffffffffL;
            }
        }
        throw new IllegalArgumentException("not a zip file");
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
