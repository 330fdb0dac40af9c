/*
 * Keeps one file per key directly in the directory, plus a .version file that records the app
 * version the contents belong to. The write path is: edit or get reserves the key, the editor's
 * stream fills key.tmp, and commit renames that file to key, stamps its time and trims the
 * directory to maxSize. Every change to the editing set, and all trimming, runs under the cache's
 * lock.
 */
package com.wellevia.activity.cache.disklrucache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

/**
 * A size-bounded file cache: each key is one file (named by the key) in the directory. An Editor
 * (from edit, or from get for an existing entry) holds the key until commit or abort; writes go to
 * a temp file that commit moves into place. When the total size passes maxSize, the least
 * recently committed files go. A different appVersion empties the directory.
 */
public final class DiskLruCache {
    private static final String VERSION_FILE = ".version";
    private static final String TEMP = ".tmp";

    private final File directory;
    private final long maxSize;
    /**
     * Keys with an open Editor. A second edit of such a key returns null, and trimToSize does not
     * delete their files.
     */
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskLruCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /**
     * If .version is missing or holds a different value, the whole directory is emptied,
     * subfolders included, and the new version is written. For example, a cache written with 3 and
     * opened with 4 starts empty. Files over maxSize stay until the next commit trims.
     */
    public static DiskLruCache open(File directory, int appVersion, long maxSize) throws IOException {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(appVersion);
        if (!versionFile.exists() || !version.equals(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8))) {
            deleteContents(directory);
            Files.write(versionFile.toPath(), version.getBytes(StandardCharsets.UTF_8));
        }
        return new DiskLruCache(directory, maxSize);
    }

    public File getDirectory() {
        return directory;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** An editor for key, or null when the key is being edited. */
    public synchronized Editor edit(String key) {
        if (closed || editing.contains(key)) {
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    /** An editor for an existing entry, or null when there is none or it is being edited. */
    public synchronized Editor get(String key) {
        return new File(directory, key).exists() ? edit(key) : null;
    }

    /** Removes every entry and closes the cache. */
    public synchronized void delete() throws IOException {
        // deleteContents also removes .version, so the next open always starts from an empty
        // directory.
        closed = true;
        deleteContents(directory);
    }

    private synchronized void release(String key) {
        editing.remove(key);
    }

    private synchronized void trimToSize() {
        // The size counts committed files only: .version and in-progress .tmp files are neither
        // counted nor deleted.
        File[] files = directory.listFiles(f -> f.isFile() && !f.getName().equals(VERSION_FILE) && !f.getName().endsWith(TEMP));
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Deletes oldest first until size is at most maxSize. With maxSize 100 and files of 60, 30
        // and 40 (oldest first), removing the 60 leaves 70 and the loop stops. Files under edit
        // are skipped, so the total can stay above maxSize.
        for (int i = 0; size > maxSize && i < files.length; i++) {
            if (!editing.contains(files[i].getName())) {
                size -= files[i].length();
                files[i].delete();
            }
        }
    }

    private static void deleteContents(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteContents(f);
            }
            // A failed delete counts as an error only if the file is still there.
            if (!f.delete() && f.exists()) {
                throw new IOException("cannot delete " + f);
            }
        }
    }

    public final class Editor {
        private final String key;

        private Editor(String key) {
            this.key = key;
        }

        private File clean() {
            return new File(directory, key);
        }

        /**
         * An expiryMillis of 0 or less means no age limit. With 60000, a file committed 59 s ago
         * is returned, while one from 61 s ago reads as absent but is not deleted.
         */
        private boolean fresh(long expiryMillis) {
            File f = clean();
            return f.exists() && (expiryMillis <= 0 || System.currentTimeMillis() - f.lastModified() <= expiryMillis);
        }

        /** Stream to the new value (index 0, the only one). */
        public OutputStream newOutputStream(int index) throws IOException {
            return new FileOutputStream(new File(directory, key + TEMP));
        }

        /** The stored value, or null when absent or older than expiryMillis (0 = no limit). */
        public InputStream newInputStream(int index, long expiryMillis) throws IOException {
            return fresh(expiryMillis) ? new FileInputStream(clean()) : null;
        }

        /** Path of the stored value's file, or "" when absent or expired. */
        public String getString(long expiryMillis) {
            return fresh(expiryMillis) ? clean().getAbsolutePath() : "";
        }

        /** Publishes what was written (if anything) and ends the edit. */
        public void commit() throws IOException {
            try {
                File temp = new File(directory, key + TEMP);
                if (temp.exists()) {
                    File target = clean();
                    // The old file is deleted before the rename because File.renameTo may not
                    // overwrite an existing file. If the rename then fails, the key has no value.
                    if (target.exists() && !target.delete()) {
                        throw new IOException("cannot replace " + target);
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot commit " + key);
                    }
                    // Setting the time here makes both the LRU order and the expiry age count from
                    // the commit.
                    target.setLastModified(System.currentTimeMillis());
                    trimToSize();
                }
            } finally {
                // Runs in finally so the key is freed even when the commit throws.
                release(key);
            }
        }

        /** Drops what was written and ends the edit. */
        public void abort() {
            new File(directory, key + TEMP).delete();
            release(key);
        }
    }
}
