/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, +, / alphabet
 * with '=' padding. encode packs each three input bytes into a 24-bit value and emits four 6-bit
 * alphabet characters, padding the final short group. decode runs the string through
 * decodeToStream, which reverses that packing four characters at a time into an in-memory stream.
 * decodeChar maps each character back to its 6-bit value for that step.
 */
package com.ralsavo.component.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64Coder {
    /**
     * The index in this array is the 6-bit value, so decodeChar must stay its exact inverse.
     */
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] data) {
        int length = data.length;
        StringBuffer stringBuffer = new StringBuffer((length * 3) / 2);
        int end = length;
        // This is the last index at which a full three-byte group still fits. For empty input it
        // is -3, so the loop and both remainder branches are skipped and "" is returned.
        int lastGroupStart = end - 3;
        int pos = 0;
        int groupCount = 0;
        while (pos <= lastGroupStart) {
            int triple = ((data[pos] & 255) << 16) | ((data[pos + 1] & 255) << 8) | (data[pos + 2] & 255);
            stringBuffer.append(ALPHABET[(triple >> 18) & 63]);
            stringBuffer.append(ALPHABET[(triple >> 12) & 63]);
            stringBuffer.append(ALPHABET[(triple >> 6) & 63]);
            stringBuffer.append(ALPHABET[triple & 63]);
            pos += 3;
            int nextGroupCount = groupCount + 1;
            if (groupCount >= 14) {
                groupCount = 0;
            } else {
                groupCount = nextGroupCount;
            }
        }
        // Two leftover bytes give three characters plus one '='. For example, "Ma" (0x4D, 0x61)
        // packs to 0x4D6100, which gives indexes 19, 22 and 4 and encodes as "TWE=".
        if (pos == end - 2) {
            int pair = ((data[pos + 1] & 255) << 8) | ((data[pos] & 255) << 16);
            stringBuffer.append(ALPHABET[(pair >> 18) & 63]);
            stringBuffer.append(ALPHABET[(pair >> 12) & 63]);
            stringBuffer.append(ALPHABET[(pair >> 6) & 63]);
            stringBuffer.append("=");
        } else if (pos == end - 1) {
            int single = (data[pos] & 255) << 16;
            stringBuffer.append(ALPHABET[(single >> 18) & 63]);
            stringBuffer.append(ALPHABET[(single >> 12) & 63]);
            stringBuffer.append("==");
        }
        return stringBuffer.toString();
    }

    private static int decodeChar(char c) {
        int value;
        // A–Z maps to 0–25, a–z to 26–51 and 0–9 to 52–61. The shared += 26 below adds the second
        // offset for digits, so '0' gives 0 + 26 + 26 = 52.
        if (c < 'A' || c > 'Z') {
            if (c < 'a' || c > 'z') {
                if (c < '0' || c > '9') {
                    if (c == '+') {
                        return 62;
                    }
                    if (c == '/') {
                        return 63;
                    }
                    // Padding decodes as zero so that a padded quad can still be combined.
                    // decodeToStream stops writing before those zero bits become bytes.
                    if (c == '=') {
                        return 0;
                    }
                    throw new RuntimeException("unexpected code: ".concat(String.valueOf(c)));
                }
                value = c - '0' + 26;
            } else {
                value = c - 'a';
            }
            value += 26;
        } else {
            value = c - 'A';
        }
        return value;
    }

    public static byte[] decode(String input) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            decodeToStream(input, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                System.err.println("Error while decoding BASE64: " + e.toString());
            }
            return byteArray;
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }

    private static void decodeToStream(String input, OutputStream outputStream) throws IOException {
        int length = input.length();
        int i = 0;
        while (true) {
            // Characters at or below space are skipped only between four-character groups. One
            // that falls inside a group reaches decodeChar and throws.
            if (i < length && input.charAt(i) <= ' ') {
                i++;
            } else if (i == length) {
                return;
            } else {
                // This assumes four characters remain; a shorter trailing group throws
                // StringIndexOutOfBoundsException. For example, "TWE=" gives (19<<18) + (22<<12) +
                // (4<<6) + 0 = 0x4D6100, which is written as 0x4D and then 0x61.
                int quad = (decodeChar(input.charAt(i)) << 18) + (decodeChar(input.charAt(i + 1)) << 12) + (decodeChar(input.charAt(i + 2)) << 6) + decodeChar(input.charAt(i + 3));
                outputStream.write((quad >> 16) & 255);
                // '=' in the third place means only one byte was encoded, and '=' in the fourth
                // place means two. Decoding ends at the first padded group, and anything after it
                // is ignored.
                if (input.charAt(i + 2) == '=') {
                    return;
                }
                outputStream.write((quad >> 8) & 255);
                if (input.charAt(i + 3) == '=') {
                    return;
                }
                outputStream.write(quad & 255);
                i += 4;
            }
        }
    }
}
