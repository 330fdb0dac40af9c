// Stand-in for Tencent's cloud image upload SDK (com.tencent.upload): sends each task over HTTPS to the image
// cloud at image-cloud.example (the stand-in server): upload posts the photo with its bucket, file id and
// signature, delete names the file; the answer is {code, message, data{fileid, url}}. Listeners are called on
// the SDK's own thread.
package com.tencent.upload;

import android.content.Context;
import android.net.Uri;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileDeleteTask;
import com.tencent.upload.task.impl.PhotoUploadTask;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UploadManager {
    private static final String SERVER = "https://image-cloud.example/photo/";
    private final String appId;

    public UploadManager(Context context, String appId, Const.FileType type, String persistenceId) {
        this.appId = appId;
    }

    public void upload(PhotoUploadTask task) {
        IUploadTaskListener listener = task.getListener();
        new Thread(() -> {
            File source = new File(task.getFilePath());
            try {
                if (!source.isFile()) {
                    throw new IllegalArgumentException("file not found: " + task.getFilePath());
                }
                listener.onUploadStateChange(ITask.TaskState.SENDING);
                HttpURLConnection connection = open("upload", task);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(source.length());
                try (InputStream in = new FileInputStream(source); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        listener.onUploadProgress(source.length(), sent);
                    }
                }
                JSONObject answer = answer(connection);
                if (answer.getInt("code") != 0) {
                    listener.onUploadStateChange(ITask.TaskState.FAILED);
                    listener.onUploadFailed(answer.getInt("code"), answer.getString("message"));
                    return;
                }
                FileInfo info = new FileInfo();
                info.fileId = answer.getJSONObject("data").getString("fileid");
                info.url = answer.getJSONObject("data").getString("url");
                listener.onUploadStateChange(ITask.TaskState.SUCCEED);
                listener.onUploadSucceed(info);
            } catch (Exception e) {
                listener.onUploadStateChange(ITask.TaskState.FAILED);
                listener.onUploadFailed(-1, String.valueOf(e.getMessage()));
            }
        }, "qcloud-upload").start();
    }

    public void sendCommand(FileDeleteTask task) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = open("delete", task);
                connection.setDoOutput(true);
                connection.getOutputStream().close();
                JSONObject answer = answer(connection);
                if (answer.getInt("code") == 0) {
                    task.getListener().onSuccess(null);
                } else {
                    task.getListener().onFailure(answer.getInt("code"), answer.getString("message"));
                }
            } catch (Exception e) {
                task.getListener().onFailure(-1, String.valueOf(e.getMessage()));
            }
        }, "qcloud-command").start();
    }

    private HttpURLConnection open(String action, ITask task) throws Exception {
        Uri uri = Uri.parse(SERVER + action).buildUpon().appendQueryParameter("appid", appId)
                .appendQueryParameter("bucket", task.getBucket())
                .appendQueryParameter("fileid", task.getFileId() == null ? "" : task.getFileId()).build();
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", task.getAuth() == null ? "" : task.getAuth());
        return connection;
    }

    private static JSONObject answer(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
