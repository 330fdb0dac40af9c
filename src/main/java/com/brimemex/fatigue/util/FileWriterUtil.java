/*
 * Appends a string to a file, creating the file if needed, and closes the writer in finally.
 * Errors are printed rather than thrown, so callers cannot tell whether the write happened.
 */
package com.brimemex.fatigue.util;

import java.io.FileWriter;
import java.io.IOException;

public class FileWriterUtil {

    public static void writeToFile(String path, String content) {
        FatigueLog.logDebug("FatiguePlatform", "writeContent: " + content);
        FileWriter fileWriter = null;
        try {
            // true opens the file in append mode, so existing content is kept.
            fileWriter = new FileWriter(path, true);
            fileWriter.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fileWriter) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
