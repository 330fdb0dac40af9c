// Stands in for the maker's COS storage SDK (com.wellevia.cos): uploads are an HTTP PUT to the URL the caller builds,
// downloads an HTTP GET; access URLs use the rule's CDN host; callbacks run off the main thread.
package com.wellevia.cos.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.cos.api.request.DownloadRequestParam;
import com.wellevia.cos.api.request.EncodeResult;
import com.wellevia.cos.api.request.UploadRequestParam;
import com.wellevia.cos.api.result.UploadResult;
import com.wellevia.cos.api.result.UploadVideoResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CosManager {
    private static final CosManager INSTANCE = new CosManager();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile String domain;
    private volatile String checkDomain;

    public static CosManager getInstance() {
        return INSTANCE;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCheckDomain(String checkDomain) {
        this.checkDomain = checkDomain;
    }

    public void uploadImage(Context context, UploadRequestParam p, String path, CosTaskCallBack cb) {
        run(cb, () -> upload(p, readFile(path), ext(path), true, cb));
    }

    public void uploadImage(Context context, UploadRequestParam p, byte[] data, CosTaskCallBack cb) {
        run(cb, () -> upload(p, data, ".jpg", true, cb));
    }

    public void uploadFile(Context context, UploadRequestParam p, String path, CosTaskCallBack cb) {
        run(cb, () -> upload(p, readFile(path), ext(path), false, cb));
    }

    public void uploadFile(Context context, UploadRequestParam p, byte[] data, CosTaskCallBack cb) {
        run(cb, () -> upload(p, data, "", false, cb));
    }

    public void uploadVideo(Context context, UploadRequestParam p, String path, CosTaskCallBack cb) {
        run(cb, () -> {
            UploadVideoResult r = new UploadVideoResult();
            String name = fileName(p, ext(path));
            String base = base(p);
            byte[] data = readFile(path);
            put(p, base + "/" + name, data);
            cb.onProgress(data.length, data.length);
            r.accessUrl = accessUrl(p, base, name);
            r.isUploadUrl = 1;
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                r.jsonInfo = "{\"width\":" + num(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
                        + ",\"height\":" + num(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
                        + ",\"duration\":" + num(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) + "}";
                Bitmap frame = mmr.getFrameAtTime(0);
                if (frame != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    String cover = name + "_cover.jpg";
                    put(p, base + "/" + cover, bos.toByteArray());
                    r.videoCover = accessUrl(p, base, cover);
                }
            } finally {
                mmr.release();
            }
            cb.onSuccess(r);
        });
    }

    public void downloadBytes(Context context, DownloadRequestParam p, String url, String cutRule, CosTaskCallBack cb) {
        run(cb, () -> cb.onSuccess(get(p, TextUtils.isEmpty(cutRule) ? url
                : url + (url.contains("?") ? "&" : "?") + cutRule, cb)));
    }

    public void downloadFile(Context context, DownloadRequestParam p, String url, String localPath, CosTaskCallBack cb) {
        run(cb, () -> {
            byte[] data = get(p, url, cb);
            File file = new File(localPath);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            cb.onSuccess(file.getAbsolutePath());
        });
    }

    public void getFileInfo(Context context, UploadRequestParam p, byte[] data, CosEncodeCallBack cb, boolean compress) {
        executor.execute(() -> {
            byte[] bytes = compress ? compress(data) : data;
            cb.onSuccess(new EncodeResult(md5Base64(bytes), bytes.length, bytes, null));
        });
    }

    public void getFileInfo(Context context, UploadRequestParam p, String path, CosEncodeCallBack cb, boolean compress) {
        executor.execute(() -> {
            try {
                byte[] bytes = readFile(path);
                String out = path;
                if (compress) {
                    bytes = compress(bytes);
                    File f = new File(context.getCacheDir(), "cos_" + new File(path).getName());
                    Files.write(f.toPath(), bytes);
                    out = f.getAbsolutePath();
                }
                cb.onSuccess(new EncodeResult(md5Base64(bytes), bytes.length, null, out));
            } catch (IOException e) {
                cb.onFail(-1, e.toString());
            }
        });
    }

    private interface Task {
        void run() throws Exception;
    }

    private void run(CosTaskCallBack cb, Task task) {
        executor.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                cb.onFail(-1, e.toString());
            }
        });
    }

    private void upload(UploadRequestParam p, byte[] data, String ext, boolean image, CosTaskCallBack cb) throws IOException {
        String name = fileName(p, ext);
        String base = base(p);
        put(p, base + "/" + name, data);
        cb.onProgress(data.length, data.length);
        UploadResult r = new UploadResult();
        r.accessUrl = accessUrl(p, base, name);
        if (image) {
            if (!TextUtils.isEmpty(p.waterMark)) {
                r.accessUrl += "?" + p.waterMark;
            }
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            r.jsonInfo = "{\"width\":" + Math.max(o.outWidth, 0) + ",\"height\":" + Math.max(o.outHeight, 0) + "}";
        } else {
            r.jsonInfo = "{\"size\":" + data.length + "}";
        }
        r.isUploadUrl = 1;
        cb.onSuccess(r);
    }

    // The upload directory: the absolute path the caller built, else the rule's upload host (or the set domain) and folder.
    private String base(UploadRequestParam p) {
        if (!TextUtils.isEmpty(p.absolutePath)) {
            return trim(p.absolutePath);
        }
        String host = p.ruleConfig != null && !TextUtils.isEmpty(p.ruleConfig.getUploadHost()) ? p.ruleConfig.getUploadHost() : domain;
        return trim((host.startsWith("http") ? host : "https://" + host) + "/" + p.businessFolder);
    }

    private String accessUrl(UploadRequestParam p, String base, String name) throws IOException {
        if (p.ruleConfig == null || TextUtils.isEmpty(p.ruleConfig.getCdnHost())) {
            return base + "/" + name;
        }
        String cdn = p.ruleConfig.getCdnHost();
        return (cdn.startsWith("http") ? trim(cdn) : "https://" + trim(cdn)) + new URL(base).getPath() + "/" + name;
    }

    private static String fileName(UploadRequestParam p, String ext) {
        return !TextUtils.isEmpty(p.uniFileName) ? p.uniFileName : UUID.randomUUID().toString().replace("-", "") + ext;
    }

    private static String trim(String s) {
        return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
    }

    private static String ext(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    private static String num(String s) {
        return TextUtils.isEmpty(s) ? "0" : s;
    }

    private static void put(UploadRequestParam p, String url, byte[] data) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        if (!TextUtils.isEmpty(p.tmpSecret)) {
            c.setRequestProperty("Authorization", p.tmpSecret);
        }
        if (!TextUtils.isEmpty(p.appKey)) {
            c.setRequestProperty("x-app-id", p.appId);
            c.setRequestProperty("x-app-key", p.appKey);
        }
        if (p.fileCommonInfo != null) {
            c.setRequestProperty("Content-MD5", p.fileCommonInfo.fileBase64());
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        int code = c.getResponseCode();
        c.disconnect();
        if (code / 100 != 2) {
            throw new IOException("PUT " + url + " -> " + code);
        }
    }

    private static byte[] get(DownloadRequestParam p, String url, CosTaskCallBack cb) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (!TextUtils.isEmpty(p.signResult)) {
            c.setRequestProperty("Authorization", p.signResult);
        }
        if (!TextUtils.isEmpty(p.token)) {
            c.setRequestProperty("x-cos-security-token", p.token);
        }
        int code = c.getResponseCode();
        if (code / 100 != 2) {
            c.disconnect();
            throw new IOException("GET " + url + " -> " + code);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            cb.onProgress(bos.size(), c.getContentLengthLong());
            return bos.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    private static byte[] readFile(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    private static byte[] compress(byte[] data) {
        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bmp == null) {
            return data;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return bos.size() < data.length ? bos.toByteArray() : data;
    }

    private static String md5Base64(byte[] data) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
