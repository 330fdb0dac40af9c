/*
 * Unpacks a zip file into a target directory and reports the outcome through an OnUnzipListener.
 * unzip first checks that the zip exists. unzipAll then wipes the target directory and walks the
 * entries, passing each one to unzipEntry, which creates a directory or copies the file contents.
 * A missing zip or any exception leads to onUnzipFail; otherwise onUnzipSuccess is called.
 * Everything runs on the caller's thread, and the listener is invoked before unzip returns.
 */
package com.wellevia.activity.offline;

import com.wellevia.activity.offline.callback.OnUnzipListener;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipManager {

    private UnZipManager() {

    }

    private static abstract class InstanceHolder {
        private final static UnZipManager INSTANCE = new UnZipManager();
    }

    public static UnZipManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 解压文件
    public void unzip(String filePath, String targetDirPath, OnUnzipListener listener) {
        // A null listener is allowed; in that case outcomes are only logged.
        try {
            File file = new File(filePath);
            Logger.d("unzip beginning.");
            if (!file.exists()) {
                Logger.d("unzip Not exists.");
                if(listener != null ) {
                    listener.onUnzipFail("Not exists.");
                }
                return ;
            }

            File targetDirFile = new File(targetDirPath);
            unzipAll(file, targetDirFile);
        } catch (Exception e) {
            Logger.e("unzip Exception e =" + e.getMessage());
            if (listener != null) {
                listener.onUnzipFail(e.getMessage());
            }
            return;
        }
        if (listener != null) {
            listener.onUnzipSuccess();
        }
    }


    /**
     * Returns the target files it touched, or null when either argument is null. The target
     * directory is deleted first, so only this zip's entries end up there. Extraction stops at the
     * first entry that cannot be created and returns the files listed so far. The ZipFile is
     * closed in every case.
     */
    private List unzipAll(final File zipFile, final File targetDir) throws IOException {
        if (zipFile == null || targetDir == null) {
            // 路径为空
            return null;
        }
        FileUtils2.deleteFileOrDir(targetDir);
        ZipFile zip = null;
        List files = new ArrayList();
        try {
            zip = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Backslashes are turned into slashes first, so an entry named a\..\b is also
                // caught by the ../ test. Such an entry is skipped, and the rest of the zip is
                // still extracted.
                String entryName = entry.getName().replace("\\", "/");
                if (entryName.contains("../")) {
                    Logger.e("UnZipManager entryName: " + entryName + " is dangerous!");
                    continue;
                }
                if (!unzipEntry(targetDir, files, zip, entry, entryName)) {
                    return files;
                }
            }
            return files;
        } finally {
            if (zip != null) {
                zip.close();
            }
        }
    }

    /**
     * The target file is added to the list before it is created, so a failed entry still appears
     * in the returned list. A directory entry returns createOrExistsDir's result. A file entry is
     * copied through an 8 KB buffer, and a false from createOrExistsFile stops the whole
     * extraction.
     */
    private boolean unzipEntry(File targetDir, List files, ZipFile zip, ZipEntry entry, String entryName) throws IOException {
        File targetFile = new File(targetDir, entryName);
        files.add(targetFile);
        if (entry.isDirectory()) {
            return FileUtils2.createOrExistsDir(targetFile);
        } else {
            if (FileUtils2.createOrExistsFile(targetFile)) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new BufferedInputStream(zip.getInputStream(entry));
                    out = new BufferedOutputStream(new FileOutputStream(targetFile));
                    byte buffer[] = new byte[8192];
                    int len = 0;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    in.close();
                    out.close();
                    return true;
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                }
            } else {
                return false;
            }
        }
    }

}
