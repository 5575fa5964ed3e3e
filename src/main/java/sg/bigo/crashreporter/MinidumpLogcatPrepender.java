/*
 * Rewrites a native dump file with log lines in front. prependLogcat writes the dump's first line,
 * a marker, the lines and a closing marker to the output file, then appends the whole dump and
 * deletes the original. It returns whichever file now holds the dump: the original on any early
 * exit or I/O failure.
 */
package sg.bigo.crashreporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import sg.bigo.log.Logger;

public class MinidumpLogcatPrepender {

    private final File outputFile;
    private final List<String> logLines;
    private final File dumpFile;

    public MinidumpLogcatPrepender(File dumpFile, File outputFile, List<String> logLines) {
        this.dumpFile = dumpFile;
        this.outputFile = outputFile;
        this.logLines = logLines;
    }

    /**
     * Returns null when the file is empty; decodes with the platform default charset.
     */
    private static String readFirstLine(File dumpFile) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(dumpFile);
        BufferedReader reader = null;
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(fileInputStream));
            line = reader.readLine();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return line;
    }

    /**
     * Appends to the destination rather than truncating it, copying in 4096-byte chunks; closing
     * the output flushes its buffer.
     */
    private static void copyFile(File from, File to) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[4096];
            inputStream = new BufferedInputStream(new FileInputStream(from));
            outputStream = new BufferedOutputStream(new FileOutputStream(to, true));
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    public final File prependLogcat() {
        // With nothing to add, no output file is written.
        if(this.logLines.isEmpty()) {
            return this.dumpFile;
        } else {
            File tmpFile = this.outputFile;
            boolean finished = false;

            try {
                String existing = readFirstLine(this.dumpFile);
                // An empty dump has no first line, so it is returned as is.
                if(existing == null) {
                    Logger.error("MinidumpLogcatPrepender", "run boundary null ");
                    return this.dumpFile;
                }

                List<String> logLines = this.logLines;
                BufferedWriter writer = null;

                try {
                    // Opened with append false, so leftovers from an earlier run are truncated.
                    writer = new BufferedWriter(new FileWriter(tmpFile, false));
                    writer.write(existing);
                    writer.newLine();
                    writer.write("bigo native dump log start");
                    writer.newLine();
                    writer.newLine();

                    for (String line : logLines) {
                        writer.write(line);
                        writer.newLine();
                    }

                    writer.write("bigo native dump log start");
                    writer.newLine();
                } finally {
                    if(writer != null) {
                        writer.close();
                    }

                }

                // This runs after the writer is closed, so the buffered header is flushed before
                // the dump is appended. The dump's first line therefore appears at the top and
                // again at the start of the copy.
                copyFile(this.dumpFile, tmpFile);
                finished = true;
            } catch (IOException e) {
                // The partial output file is deleted, and the untouched dump is returned below.
                Logger.error("MinidumpLogcatPrepender", "run Exception : " + e.getMessage());
                if(tmpFile != null) {
                    tmpFile.delete();
                }
            }

            if(!finished) {
                return this.dumpFile;
            } else {
                // The original is deleted only once both the header write and the full copy have
                // succeeded.
                this.dumpFile.delete();

                // These assert statements run only when Java assertions are enabled.
                assert tmpFile != null;

                assert tmpFile.exists();

                return tmpFile;
            }
        }
    }
}
