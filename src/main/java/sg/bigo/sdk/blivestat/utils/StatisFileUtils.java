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
    public static LinkedList<byte[]> readChunks(Context context, String str) {
        LinkedList<byte[]> linkedList = new LinkedList<>();
        if (context == null) {
            return linkedList;
        }
        File file = new File(context.getFilesDir(), str);
        if (!file.exists()) {
            return linkedList;
        }
        boolean tooLarge = false;
        InputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file.getAbsolutePath());
            long length = file.length();
            boolean reading = true;
            // Each record is a 4-byte big-endian length followed by that many bytes.
            while (reading) {
                byte[] header = new byte[4];
                if (fileInputStream.read(header, 0, 4) != -1) {
                    int i = ByteBuffer.wrap(header, 0, 4).order(ByteOrder.BIG_ENDIAN).getInt();
                    long j = length - 4;
                    if (i > 0) {
                        if (j < ((long) i)) {
                            break;
                        } else if (i > 5242880) {
                            tooLarge = true;
                            break;
                        } else {
                            byte[] chunk = new byte[i];
                            int read = fileInputStream.read(chunk, 0, i);
                            if (read == -1 || read != i) {
                                reading = false;
                            } else {
                                linkedList.add(chunk);
                            }
                            length = j - ((long) i);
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
            throw t;
        }
        if (tooLarge) {
            file.delete();
            BLiveStatLog.warn("BLiveStatisSDK", "loadCacheByteDataFromFile too largeLength");
        }
        return linkedList;
    }

    public static void writeChunks(Context context, LinkedList<byte[]> linkedList, String str) {
        if (context != null && linkedList != null && !TextUtils.isEmpty(str)) {
            File file = new File(context.getFilesDir(), str);
            OutputStream outputStream = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                outputStream = new FileOutputStream(file.getAbsolutePath(), false);
                Iterator it = linkedList.iterator();
                int i = 0;
                while (it.hasNext()) {
                    byte[] chunk = (byte[]) it.next();
                    int length = chunk.length;
                    outputStream.write(intToBytes(length));
                    outputStream.write(chunk);
                    i = (i + length) + 4;
                    if (i > 16384) {
                        outputStream.flush();
                        i = 0;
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

    public static void appendChunk(Context context, byte[] chunk, String str) {
        if (context != null && chunk != null && !TextUtils.isEmpty(str)) {
            File file = new File(context.getFilesDir(), str);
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

    private static byte[] intToBytes(int i) {
        return ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(i).array();
    }
}
