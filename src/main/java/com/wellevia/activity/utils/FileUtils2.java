/*
 * File-system helpers that create, delete, measure, read and copy files and directories, and copy
 * an asset tree from the APK to a path. Most of them report problems by returning false or "" or
 * by logging, instead of throwing. readFileBytes and copyAssetFile throw IOException to their
 * callers, and copyAssetsDir catches it.
 */
package com.wellevia.activity.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class FileUtils2 {
    public static boolean createOrExistsDir(File file) {
        // Returns true when the path is already a directory or mkdirs creates it; an existing
        // regular file at the path gives false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Parent directories are created first. An existing directory at the path gives false, and an
     * existing file gives true without being touched.
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.e("createOrExistsFile IOException e = " + e.getMessage());
            return false;
        }
    }

    public static boolean deleteFileOrDir(final File file) {
        if (file == null) return false;
        if (file.isDirectory()) {
            return deleteDirRecursively(file);
        }
        return deleteFileIfExists(file);
    }

    /**
     * Stops at the first entry that cannot be deleted, leaving the rest in place. The directory
     * itself is deleted last because delete only removes empty directories.
     */
    private static boolean deleteDirRecursively(File dir) {
        if (dir == null) return false;
        // dir doesn't exist then return true
        if (!dir.exists()) return true;
        // dir isn't a directory then return false
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) return false;
                } else if (file.isDirectory()) {
                    if (!deleteDirRecursively(file)) return false;
                }
            }
        }
        return dir.delete();
    }

    private static boolean deleteFileIfExists(final File file) {
        // Returns true when nothing exists at the path or a regular file was deleted; an existing
        // non-file, such as a directory, gives false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * Walks directories breadth-first, using the list as a queue, and adds File.length() for every
     * entry, directories included. A plain file returns its own length, and a null or missing path
     * gives 0.
     */
    public static long getFileOrDirSize(File fileOrDir) {
        long size = 0;
        if (fileOrDir != null && fileOrDir.exists()) {
            if (!fileOrDir.isDirectory()) {
                return fileOrDir.length();
            }
            List<File> fileDirItems = new LinkedList<File>();
            fileDirItems.add(fileOrDir);
            while (!fileDirItems.isEmpty()) {
                File fileDirItem = fileDirItems.remove(0);
                if (!fileDirItem.exists()) continue;
                File[] files = fileDirItem.listFiles();
                if (files == null || files.length == 0) continue;
                for (File file : files) {
                    size += file.length();
                    if (file.isDirectory()) {
                        fileDirItems.add(file);
                    }
                }
            }
        }
        return size;
    }

    public static byte[] readFileBytes(String filename) throws IOException {
        File file = new File(filename);
        // The buffer length is fixed from file.length() at call time and cast to int; opening a
        // missing file throws FileNotFoundException.
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream fis = new FileInputStream(file);
        fis.read(buffer);
        fis.close();
        return buffer;
    }

    public static void copyFile(File sourceFile,File targetFile){
        // Only a non-null missing source returns early. Otherwise FileOutputStream creates or
        // truncates the target, and any exception is printed, not thrown.
        if (sourceFile != null && !sourceFile.exists()) {
            // 文件不存在
            Logger.i("copyFile sourceFile not exist:"+sourceFile.getAbsolutePath());
            return;
        }
        try {
            // 新建文件输入流
            FileInputStream input = new FileInputStream(sourceFile);
            // 新建文件输出流
            FileOutputStream output = new FileOutputStream(targetFile);
            // 缓冲数组
            byte[] b = new byte[8096];
            int len;
            while ((len = input.read(b)) > 0) {
                output.write(b, 0, len);
            }
            // 关闭流
            output.close();
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFileToString(String filePath) {
        File file = new File(filePath);
        Logger.d("getStringFromFile file.exists() = " + file.exists());
        if (file.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                BufferedReader r = new BufferedReader(new InputStreamReader(fileInputStream));
                StringBuilder total = new StringBuilder();
                // Lines are joined without separators, so a file holding "a\nb" yields "ab". A
                // missing file or any read error gives "".
                for (String line; (line = r.readLine()) != null; ) {
                    total.append(line);
                }
                r.close();
                fileInputStream.close();
                Logger.d("getStringFromFile builder = " + total.toString());
                return total.toString();
            } catch (Exception e) {
                Logger.e("getStringFromFile Exception e = " + e.getMessage());
            }
        }

        return "";
    }

    private static void copyAssetFile(Context context, String sai, String se) throws IOException{
        InputStream savei = context.getAssets().open(sai);
        OutputStream savee = new FileOutputStream(se);
        byte[] b = new byte[1024 * 4];
        int len = 0;
        // Copies until read returns -1, so the parent directory of the target path must already
        // exist.
        while ((len = savei.read(b)) != -1) {
            savee.write(b, 0, len);
        }
        savei.close();
        savee.flush();
        savee.close();
    }

    public static void copyAssetsDir(Context context, String assetsPath, String saveToPath) {
        try {
            assetsPath = assetsPath.replace("file:///android_asset/", "");
            File desti = new File(saveToPath);
            String[] savei = context.getAssets().list(assetsPath);

            // A path with an empty listing is copied as one file. Otherwise the target directory
            // is created and the method recurses into each child; for example, "web" containing
            // "index.html" copies "web/index.html" to saveToPath + "/index.html".
            if (null == savei || savei.length == 0) {
                copyAssetFile(context, assetsPath,saveToPath);
            }
            else {
                if (!desti.exists()) {
                    desti.mkdirs();
                }
                for (String saves : savei) {
                    copyAssetsDir(context, assetsPath + '/' + saves, saveToPath + '/' + saves);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
