/*
 * Keeps a list of byte chunks in a file in the app's files directory, stored as the
 * length-prefixed records described in readChunks. writeChunks replaces the file with a whole
 * list, appendChunk adds one record to its end, and readChunks reads the records back in order.
 * intToBytes writes the same length form that readChunks decodes. Input and output errors are
 * swallowed, so a read gives the chunks it got so far and a write stops where it failed.
 */
package sg.bigo.sdk.blivestat.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;

public final class StatisFileUtils {
    /**
     * A null context or a missing file gives an empty list; a damaged file gives the records
     * before the damage.
     */
    public static LinkedList<byte[]> readChunks(Context context, String fileName) {
        LinkedList<byte[]> chunks = new LinkedList<>();
        if (context == null) {
            return chunks;
        }
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return chunks;
        }
        boolean tooLarge = false;
        InputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file.getAbsolutePath());
            // length counts the bytes still unread, so a record claiming more than the file holds
            // is caught before its array is made.
            long length = file.length();
            boolean reading = true;
            // Each record is a 4-byte big-endian length followed by that many bytes.
            while (reading) {
                byte[] header = new byte[4];
                if (fileInputStream.read(header, 0, 4) != -1) {
                    int recordLength = ByteBuffer.wrap(header, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
                    // Example: in a 20-byte file a header of 6 leaves 16, the chunk is read and
                    // length becomes 10; a next header of 8 leaves 6, less than 8, so reading
                    // stops and those bytes are dropped.
                    long remaining = length - 4;
                    // A length of 0 or a negative one ends the reading, and the file is kept.
                    if (recordLength > 0) {
                        if (remaining < ((long) recordLength)) {
                            break;
                        } else if (recordLength > 5242880) {
                            tooLarge = true;
                            break;
                        } else {
                            byte[] chunk = new byte[recordLength];
                            int read = fileInputStream.read(chunk, 0, recordLength);
                            // A short read ends the loop without adding that chunk.
                            if (read == -1 || read != recordLength) {
                                reading = false;
                            } else {
                                chunks.add(chunk);
                            }
                            length = remaining - ((long) recordLength);
                        }
                    } else {
                        break;
                    }
                } else {
                    reading = false;
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable t) {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Errors are rethrown after closing, while the ordinary exceptions above just end the
            // reading.
            throw t;
        }
        if (tooLarge) {
            file.delete();
            BLiveStatLog.warn("BLiveStatisSDK", "loadCacheByteDataFromFile too largeLength");
        }
        return chunks;
    }

    /**
     * Does nothing unless context, chunks and a non-empty name are given. The file is truncated,
     * so it holds only this list; a null chunk throws at its length, and the file keeps the
     * records written before it.
     */
    public static void writeChunks(Context context, LinkedList<byte[]> chunks, String fileName) {
        if (context != null && chunks != null && !TextUtils.isEmpty(fileName)) {
            File file = new File(context.getFilesDir(), fileName);
            OutputStream outputStream = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                outputStream = new FileOutputStream(file.getAbsolutePath(), false);
                Iterator it = chunks.iterator();
                int pending = 0;
                while (it.hasNext()) {
                    byte[] chunk = (byte[]) it.next();
                    int length = chunk.length;
                    outputStream.write(intToBytes(length));
                    outputStream.write(chunk);
                    // pending counts bytes since the last flush, with 4 per header: two 10000-byte
                    // chunks reach 10004, then 20008, which passes 16384, so the stream is flushed
                    // and the count restarts.
                    pending = (pending + length) + 4;
                    if (pending > 16384) {
                        outputStream.flush();
                        pending = 0;
                    }
                }
                outputStream.flush();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
        }
    }

    /**
     * Opens the file in append mode, so earlier records stay; a null chunk or context, or an empty
     * name, writes nothing.
     */
    public static void appendChunk(Context context, byte[] chunk, String fileName) {
        if (context != null && chunk != null && !TextUtils.isEmpty(fileName)) {
            File file = new File(context.getFilesDir(), fileName);
            OutputStream fileOutputStream = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                fileOutputStream = new FileOutputStream(file.getAbsolutePath(), true);
                fileOutputStream.write(intToBytes(chunk.length));
                fileOutputStream.write(chunk);
                fileOutputStream.flush();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
            } catch (Throwable t) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                throw t;
            }
        }
    }

    /**
     * Example: 300 becomes 00 00 01 2C, which readChunks turns back into 300.
     */
    private static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(value).array();
    }
}
