/*
 * Builds and sends one HTTP request on a shared cached thread pool, delivers the result to a
 * ResultCallback on the main thread, and also downloads images as Bitmaps. The constructor opens
 * and configures the connection, and the add methods queue headers, files, multipart text pairs
 * and form pairs. sendAsync stores the callback and runs performRequest on the pool.
 * performRequest writes a multipart body when files or text pairs are queued, or a URL-encoded
 * body for a POST with form pairs; it then reads the response, posts onResult or onError through
 * the main-thread Handler, and disconnects. Upload progress goes through a ProgressTracker, whose
 * total comes from the sizes of the queued files.
 */
package com.wellevia.activity.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FairyHttpEngine {
    /**
     * Set by sendAsync before the task is queued; the runnables posted by performRequest read it
     * when they run on the main thread.
     */
    private ResultCallback callback;
    /**
     * Each list holds android.util.Pair entries: fileParams pairs a part name (or null) with a
     * file path, while textParams and formParams pair names with values.
     */
    private List fileParams;
    private List textParams;
    private List formParams;
    private HttpURLConnection connection;
    /**
     * Bound to the main Looper, so everything posted through postToMain runs on the UI thread,
     * whichever thread built the engine.
     */
    private Handler mainHandler;
    private ProgressTracker progressTracker;
    /**
     * Running byte count across every file written by this instance, handed to the tracker after
     * each chunk; it is never reset.
     */
    private long uploadedBytes = 0;
    private long byteCount = 0;
    /**
     * Static and shared by all instances and by downloadImageAsync; a cached pool starts a new
     * thread when none is idle, so requests can run at the same time.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    public enum FairyRequestMethod {  //传值的方式
        POST,
        GET
    }

    /**
     * 创建httpEngine
     * @param url           路径
     * @param requestMethod 请求方式
     */
    public FairyHttpEngine(String url, FairyRequestMethod requestMethod) {
        this.fileParams = new ArrayList();
        this.textParams = new ArrayList();
        this.formParams = new ArrayList();
        // Failures are only logged; fields assigned after the failing step, such as connection or
        // progressTracker, stay null, and performRequest uses both before its try block.
        try {
            mainHandler = new Handler(Looper.getMainLooper());
            Logger.d("FairyHttpEngine mHandler = " + mainHandler);
            connection = openConnection(url, requestMethod);//获取httpUrlConnection对象
            if (requestMethod == FairyRequestMethod.GET) {
                connection.setRequestMethod("GET");
                // POST gets its Content-Type later in performRequest, once the kind of body
                // (multipart or form) is known.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else {
                connection.setRequestMethod("POST");
                // a GET has no body: a streaming mode without one fails the read
                connection.setChunkedStreamingMode(-1);
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            progressTracker = new ProgressTracker();
        } catch (IOException e) {
            Logger.d("FairyHttpEngine IOException e = " + e.getMessage());
        } catch (Exception e) {
            Logger.d("FairyHttpEngine Exception e = " + e.getMessage());
        }
    }

    //在请求头添加数据
    public FairyHttpEngine addHeader(String k, String v) {
        // Call this before sendAsync: once the connection has connected, HttpURLConnection refuses
        // new request properties. Adding the same name twice sends both values.
        connection.addRequestProperty(k, v);
        return this;
    }

    //添加文件
    public FairyHttpEngine addFile(String k, String v) {
        if(this.fileParams == null) {
            this.fileParams = new ArrayList();
        }

        // The first element is the part name (null falls back to picN in writeFiles), and the
        // second is the local file path.
        this.fileParams.add(new Pair(k, v));
        return this;
    }

    //将post参数集装进行Encoding
    private String buildPostData() {
        StringBuilder sb = new StringBuilder();
        // Keys and values are URL-encoded as UTF-8 with nulls turned into empty strings, and pairs
        // are joined by '&' in HashMap order, e.g. (a,"1") and (b,"x y") give a=1&b=x+y or
        // b=x+y&a=1.
        HashMap map = buildParamMap();
        Logger.d("getPostDataString");
        boolean first = true;
        for (Map.Entry<String, String> entry : ((Map<String, String>) map).entrySet()) {
            if (first)
                first = false;
            else
                sb.append("&");
            try {
                sb.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.e("getPostDataString UnsupportedEncodingException e =" + e.getMessage());
            } catch (Exception e) {
                Logger.e("getPostDataString Exception e =" + e.getMessage());
            }
        }
        return sb.toString();
    }

    //用来传递  key value
    public FairyHttpEngine addFormParam(String k, String v) {
        // Pairs are kept in the order added, but buildParamMap collapses duplicate keys and keeps
        // the last value.
        this.formParams.add(new Pair(k, v));
        return this;
    }

    //用来传递key-value文本参数
    public FairyHttpEngine addTextParam(String k, String v) {
        // Any text pair switches performRequest to a multipart body.
        this.textParams.add(new Pair(k, v));
        return this;
    }


    //把addFormParam添加的param构造成map
    public HashMap buildParamMap() {
        // The explicit String casts throw ClassCastException if a non-String key or value was
        // queued; a repeated key keeps its last value.
        HashMap map = new HashMap();
        for (int i = 0, len = formParams.size(); i < len; i++) {
            Pair<Object, Object> pair = (Pair<Object, Object>) formParams.get(i);
            map.put(((String) pair.first), ((String) pair.second));
        }
        return map;
    }

    /**
     * 异步请求 在主线程中返回结果
     * @param resultCallback 返回应答结果
     */
    public void sendAsync(final ResultCallback resultCallback) {
        // Returns at once. The request runs on a pool thread, and the result comes back later
        // through the main-thread Handler.
        this.callback = resultCallback;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                performRequest();
            }
        });
    }



    public static void downloadImageAsync(final String url, final ResultCallback resultCallback){
        // Unlike sendAsync, nothing is moved to the main thread here: downloadImage calls the
        // callback directly on the pool thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                downloadImage(url, resultCallback);
            }
        });

    }

    private void performRequest(){
        // These statements and the file-size step run before the try block, so an exception thrown
        // here is not handled by the catch clauses below.
        Logger.d("FairyHttpEngine Http request %s sent:%s", connection.getRequestMethod(), connection.getURL().toString());
        Map<String, List<String>> map = connection.getRequestProperties();
        for (String k : map.keySet())
            Logger.d("FairyHttpEngine getRequestProperties [" + k + " params] " + connection.getRequestProperties().get(k));

        List filePaths = new ArrayList<String>();
        for (int j = 0, pListSize = fileParams.size(); j < pListSize; j++) {
            filePaths.add(((Pair<String, String>) fileParams.get(j)).second);
        }
        // The queued file sizes are added to the tracker's total before writing, so progress is
        // relative to all files in this request.
        progressTracker.addFileSizes(filePaths);
        final StringBuilder responseString;
        try {
            String boundary;
            String result;
            OutputStream outputStream;
            BufferedWriter writer;

            // Each request gets a fresh random boundary; text parts are written before file parts,
            // and the closing delimiter is the boundary followed by "--".
            if (fileParams.size() > 0 || textParams.size() > 0) {
                boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream outputStream1 = new DataOutputStream(connection.getOutputStream());
                writeTextParams(boundary, outputStream1);
                writeFiles(boundary, outputStream1);
                writeString(outputStream1, "--" + boundary + "--");
                outputStream1.flush();
            }
            Logger.d("mData.size():" + formParams.size());
            // The form body is written only when pairs exist and the method is POST; with GET the
            // queued pairs are not sent.
            if (!(this.formParams.size() <= 0 || !"POST".equals(connection.getRequestMethod()))) {
                //传递表单数据
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                outputStream = new DataOutputStream(connection.getOutputStream());
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                result = buildPostData();
                writer.write(result);
                Logger.d("result = " + result);
                writer.flush();
                writer.close();
                outputStream.close();
            }
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " params] " + (this.formParams != null ? this.formParams.toString() : null));
            //获取到服务器响应代码
            int responseCode = connection.getResponseCode();
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " responseCode] " + responseCode);
            //逐行读取服务器响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            responseString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseString.append(line);
            }
            Logger.d("FairyHttpEngine [" + connection.getURL().toString() + " response] " + responseString.toString());
            // responseString is final so the anonymous runnable can capture it; the main thread
            // later calls onResult with the whole body.
            postToMain(new Runnable() {
                public void run() {
                    callback.onResult(responseString.toString());
                }
            });
        } catch (final IOException e) {
            // In both error paths, the log entry is written on the main thread after onError
            // returns, not on the worker.
            postToMain(new Runnable() {
                public void run() {
                    callback.onError(e);
                    Logger.e("request IOException e =" + e.getMessage());
                }
            });

        } catch (final Exception e) {
            postToMain(new Runnable() {
                public void run() {
                    callback.onError(e);
                    Logger.e("request Exception e =" + e.getMessage());
                }
            });

        } finally {
            // disconnect runs on the worker right after posting, usually before the main thread
            // runs the callback; the callback only uses the captured string or exception.
            if (null != connection)
                connection.disconnect();
        }

    }




    private void writeTextParams(String boundary, DataOutputStream outputStream) throws IOException {
        for (int j = 0, pListSize = textParams.size(); j < pListSize; j++) {
            Pair<String, String> pair = (Pair<String, String>) textParams.get(j);
            writeString(outputStream, "--" + boundary + "\r\n");
            writeString(outputStream, "Content-Disposition: form-data; name=\"" + pair.first + "\"\r\n");
            writeString(outputStream, "\r\n");
            writeString(outputStream, pair.second);
            writeString(outputStream, "\r\n");
            outputStream.flush();
        }
    }



    /**
     * Blocks the calling thread. Only status 200 with a decodable image calls onResult; other
     * statuses or a null bitmap call onError.
     */
    public static void downloadImage(String url, ResultCallback resultCallback) {
        try {
            // Opens its own connection with the default GET method and without the 10-second
            // timeouts that openConnection sets.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Connection", "Keep-Alive");
            int responseCode = connection.getResponseCode();
            Logger.d("FairyHttpEngine [" + url + " request responseCode]", responseCode);
            Bitmap bitmap = responseCode == 200 ? BitmapFactory.decodeStream(connection.getInputStream()) : null;
            if (bitmap != null)
                resultCallback.onResult(bitmap);
            else
                resultCallback.onError(new IOException("no image, HTTP " + responseCode));

        } catch (IOException e) {
            Logger.e("requestImg IOException e =" + e.getMessage());
            // The callback runs on the caller's thread; when reached through downloadImageAsync,
            // that is a pool thread.
            resultCallback.onError(e);
        } catch (Exception e) {
            Logger.e("requestImg Exception e =" + e.getMessage());
            resultCallback.onError(e);
        }
    }

    //获取上传图片的扩展名
    public static String getImageExtension(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is read, so outMimeType is filled without decoding pixels; a file
        // that is not a readable image leaves it null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        String mimetype = options.outMimeType;
        // Strips the six-character "image/" prefix, e.g. "image/jpeg" gives "jpeg"; otherwise
        // returns "jpg" (the caller adds the dot).
        return !TextUtils.isEmpty(mimetype) ? mimetype.substring(6, mimetype.length()) : "jpg";
    }


    private HttpURLConnection openConnection(String url, FairyRequestMethod requestMethod) throws IOException {
        URL uri = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) uri.openConnection();
        // Without output enabled, getOutputStream throws ProtocolException, so a request body
        // needs a POST engine.
        if (requestMethod == FairyRequestMethod.POST)
            httpURLConnection.setDoOutput(true);
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
        // Connecting and each read wait get 10 seconds; when one runs out, a
        // SocketTimeoutException (an IOException) reaches onError.
        httpURLConnection.setConnectTimeout(10 * 1000);
        httpURLConnection.setReadTimeout(10 * 1000);
        return httpURLConnection;
    }

    private void writeFiles(String boundary, DataOutputStream outputStream) throws IOException {
        for (int j = 0, pListSize = fileParams.size(); j < pListSize; j++) {
            Pair<String, String> pair = (Pair<String, String>) fileParams.get(j);
            File file = new File(pair.second);
            // A missing file throws FileNotFoundException, after earlier parts have already been
            // written.
            FileInputStream inputStream = new FileInputStream(file);
            //允许向服务器端传送多个文件
            writeString(outputStream, "--" + boundary + "\r\n");
            // A null part name falls back to pic1, pic2 and so on by one-based position; the sent
            // filename is always a random UUID plus the detected extension.
            String fileName = pair.first != null ? pair.first : ("pic" + (j + 1));
            String imgFileextension = getImageExtension(pair.second);
            String fileUUIdName = UUID.randomUUID().toString() + "." + imgFileextension;
            writeString(outputStream, "Content-Disposition: form-data; name=\"" + fileName + "\"; filename=\"" + fileUUIdName + "\"\r\n");
            writeString(outputStream, "\r\n");
            byte[] buffer = new byte[8192]; // 8k
            int count;
            // Each chunk of up to 8192 bytes is flushed and counted, so a 20000-byte file reports
            // 8192, 16384, then 20000 (plus bytes from earlier files).
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
                outputStream.flush();
                uploadedBytes += count;
                progressTracker.notifyProgress(uploadedBytes);
            }
            outputStream.flush();
            // The trailing CRLF ends this part's data before the next boundary line.
            outputStream.writeBytes("\r\n");
            outputStream.flush();
            inputStream.close();
        }
    }

    private static String generateBoundary() {
        Random random = new Random();
        // 16 random bytes, Base64-encoded without line wraps, give a 24-character boundary.
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private void postToMain(Runnable runnable) {
        // post only queues the runnable; it runs after the main thread's pending messages, never
        // inside this call.
        mainHandler.post(runnable);
    }

    private void writeString(DataOutputStream output, String text) throws IOException {
        output.write(text.getBytes("utf8"));
    }



}
