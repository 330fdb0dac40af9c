/*
 * Helpers for moving bytes between streams and for the platform's separator characters; both copy
 * methods share one loop, with copy narrowing the long total that copyLarge returns.
 */
package com.brimemex.fatigue.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamUtils {

    public static final char FILE_SEPARATOR = File.separatorChar;

    public static final String LINE_SEPARATOR;

    static {
        // The line separator is found by having a PrintWriter print an empty line into an
        // in-memory writer and keeping the text it wrote.
        StringBuilderWriter buf = new StringBuilderWriter(4);
        final PrintWriter out = new PrintWriter(buf);
        out.println();
        LINE_SEPARATOR = buf.toString();
        out.close();
    }

    // Returns -1 when the copied byte count does not fit in an int.
    public static int copy(InputStream input, OutputStream output) throws IOException {
        final long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        // Reads 4096 bytes at a time until read returns -1; neither stream is closed or flushed
        // here.
        byte[] buffer = new byte[4096];
        long count = 0;
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

}
