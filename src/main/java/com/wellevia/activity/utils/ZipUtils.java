/*
 * Writes one zip archive holding a directory tree under its own name, plus loose files at the top
 * level, walking the tree through add. The archive stream is closed on both success and failure,
 * and any IOException reaches the caller.
 */
package com.wellevia.activity.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /** Zips the directory (entries under its name) plus each extra file (at the top) into zipPath. */
    public static void zipDirectories(String dir, List<String> extraFiles, String zipPath) throws IOException {
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            File root = new File(dir);
            // For dir /data/logs holding a/b.txt the entry is logs/a/b.txt; a missing dir throws
            // FileNotFoundException.
            add(zos, root, root.getName());
            if (extraFiles != null) {
                for (String path : extraFiles) {
                    File file = new File(path);
                    if (file.isFile()) {
                        // An extra file with the same name as an earlier entry makes
                        // ZipOutputStream throw a duplicate-entry ZipException; paths that are not
                        // files are skipped.
                        add(zos, file, file.getName());
                    }
                }
            }
        }
    }

    private static void add(ZipOutputStream zos, File file, String name) throws IOException {
        // Directories add no entries of their own, so an empty directory does not appear in the
        // archive; a directory that cannot be listed is skipped.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(zos, child, name + "/" + child.getName());
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                zos.write(buf, 0, n);
            }
        }
        zos.closeEntry();
    }
}
