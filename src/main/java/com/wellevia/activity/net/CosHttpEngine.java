/*
 * Sends one HTTP request through HttpURLConnection and hands the response body to a ResultCallback
 * on the calling thread. The constructor opens and configures the connection, and addParams queues
 * form pairs. execute then writes a multipart body when file or text pairs are queued, or a
 * URL-encoded body when form pairs are queued and the method is POST. It then reads the response
 * line by line, reports the result or the error, and disconnects in its finally block; nothing
 * reopens the connection afterwards. File bytes written by writeFiles are reported to a
 * ProgressTracker, whose total comes from the sizes of the queued files at the start of execute.
 */
package com.wellevia.activity.net;

import android.graphics.BitmapFactory;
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

public class CosHttpEngine {

    public enum CosRequestMethod {  //传值的方式
        POST, GET,
    }

    /**
     * Each list holds android.util.Pair entries: fileParams pairs a part name (or null) with a
     * file path, while textParams and formParams pair names with values.
     */
    private final List fileParams = new ArrayList();
    private final List textParams = new ArrayList();
    private final List formParams = new ArrayList();
    private HttpURLConnection connection;
    private ProgressTracker progress;
    /**
     * Running byte count across every file written by this instance, handed to the tracker after
     * each chunk; it is never reset.
     */
    private long uploadedBytes = 0;
    private long byteCount = 0;

    /**
     * 创建httpEngine
     *
     * @param url           路径
     * @param requestMethod 请求方式
     */
    public CosHttpEngine(String url, CosRequestMethod requestMethod) {
        // Failures here are only logged, so connection and progress can stay null; execute then
        // fails inside its try block and reports through onError.
        try {
            connection = openConnection(url, requestMethod);//获取httpUrlConnection对象
            if(requestMethod == CosRequestMethod.GET){
                connection.setRequestMethod("GET");
                // POST gets its Content-Type later in execute, once the kind of body (multipart or
                // form) is known.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else{
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // A length of -1 makes the connection use its default chunk size, so the body is
            // streamed in chunks instead of buffered to measure its length.
            connection.setChunkedStreamingMode(-1);
            progress = new ProgressTracker();
        } catch (IOException e) {
            Logger.d("CosHttpEngine IOException e = " + e.getMessage());
        } catch (Exception e) {
            Logger.d("CosHttpEngine Exception e = " + e.getMessage());
        }

    }

    //将post参数集装进行Encoding
    private String buildPostData() {
        StringBuilder sb = new StringBuilder();
        // Keys and values pass through URLEncoder as UTF-8 and nulls become empty strings; pairs
        // come out in HashMap order, not insertion order, e.g. (a,"1") and (b,"x y") give
        // a=1&b=x+y or b=x+y&a=1.
        HashMap map = buildParamMap();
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

    public CosHttpEngine addParams(Map params) {
        for (Map.Entry<String, String> kv : ((Map<String, String>) params).entrySet()) {
            formParams.add(new Pair(kv.getKey(), kv.getValue()));
        }
        return this;
    }

    //把addParams添加的param构造成map
    public HashMap buildParamMap() {
        // A key added twice keeps only its last value; the explicit String casts throw
        // ClassCastException if a non-String key or value was queued.
        HashMap map = new HashMap<String, String>();
        for (int i = 0, len = formParams.size(); i < len; i++) {
            Pair<Object, Object> pair = (Pair<Object, Object>) formParams.get(i);
            map.put(((String) pair.first), ((String) pair.second));
        }
        return map;
    }

    /**
     * 同步请求 在当前线程中返回结果
     */
    public void execute(ResultCallback resultCallback) {
        try {
            Logger.d("CosHttpEngine Http request %s sent:%s", connection.getRequestMethod(), connection.getURL().toString());

            // The queued file sizes are added to the tracker's total before any byte is written,
            // so progress fractions are relative to all files in this request.
            List filePaths = new ArrayList<String>();
            for (int j = 0, pListSize = fileParams.size(); j < pListSize; j++) {
                filePaths.add(((Pair<String, String>) fileParams.get(j)).second);
            }
            progress.addFileSizes(filePaths);
            String boundary;
            // Each request gets a fresh random boundary; text parts are written before file parts,
            // and the closing delimiter is the boundary followed by "--".
            if (fileParams.size() > 0 || textParams.size() > 0) {
                boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                writeTextParams(boundary, outputStream);
                writeFiles(boundary, outputStream);
                writeString(outputStream, "--" + boundary + "--");
                outputStream.flush();
            }
            // The form body is written only when pairs exist and the method is POST; with GET the
            // queued pairs are not sent.
            if (!(this.formParams.size() <= 0 || !"POST".equals(connection.getRequestMethod()))) {
                //传递表单数据
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                String result = buildPostData();
                writer.write(result);
                writer.flush();
                writer.close();
                outputStream.close();
            }
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " params] " + (this.formParams != null ? this.formParams.toString() : null));
            //获取到服务器响应代码
            int responseCode = connection.getResponseCode();
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " responseCode] " + responseCode);
            //逐行读取服务器响应
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder responseString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                responseString.append(line);
            }
            Logger.d("CosHttpEngine [" + connection.getURL().toString() + " response] " + responseString.toString());

            //返回应答结果
            if (resultCallback != null) {
                resultCallback.onResult(responseString.toString());
            }
        } catch (IOException e) {
            if (resultCallback != null) {
                resultCallback.onError(e);
            }
            Logger.e("request IOException e =" + e.getMessage());
        } catch (Exception e) {
            if (resultCallback != null) {
                resultCallback.onError(e);
            }
            Logger.e("request Exception e =" + e.getMessage());
        } finally {
            // The connection is released on success and on failure alike.
            if (null != connection) {
                connection.disconnect();
            }
        }
    }

    private void writeFiles(String boundary, DataOutputStream outputStream) throws IOException {
        for (int j = 0, pListSize = fileParams.size(); j < pListSize; j++) {
            Pair<String, String> pair = (Pair<String, String>) fileParams.get(j);
            // A missing file throws FileNotFoundException out to execute's catch, after the
            // earlier parts have already been written.
            File file = new File(pair.second);
            FileInputStream inputStream = new FileInputStream(file);
            //允许向服务器端传送多个文件
            writeString(outputStream, "--" + boundary + "\r\n");
            // A null part name falls back to pic1, pic2 and so on by one-based position; the sent
            // filename is always a random UUID plus the detected extension, never the local name.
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
                progress.notifyProgress(uploadedBytes);
            }
            outputStream.flush();
            // The trailing CRLF ends this part's data before the next boundary line.
            outputStream.writeBytes("\r\n");
            outputStream.flush();
            inputStream.close();
        }
    }

    private void writeTextParams(String boundary, DataOutputStream outputStream) throws IOException {
        for (int j = 0, pListSize = textParams.size(); j < pListSize; j++) {
            Pair<String, String> pair = (Pair<String, String>) textParams.get(j);
            writeString(outputStream, "--" + boundary + "\r\n");
            // Names and values are written raw in UTF-8, with no escaping of quotes or line
            // breaks.
            writeString(outputStream, "Content-Disposition: form-data; name=\"" + pair.first + "\"\r\n");
            writeString(outputStream, "\r\n");
            writeString(outputStream, pair.second);
            writeString(outputStream, "\r\n");
            outputStream.flush();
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
        // Drops the first six characters of the MIME type, e.g. "image/png" gives "png"; with no
        // type it returns "jpg" (the caller adds the dot).
        return !TextUtils.isEmpty(mimetype) ? mimetype.substring(6, mimetype.length()) : "jpg";
    }


    private HttpURLConnection openConnection(String url, CosRequestMethod requestMethod) throws IOException {
        URL uri = new URL(url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) uri.openConnection();
        if (requestMethod == CosRequestMethod.POST) {
            // Without output enabled, getOutputStream throws ProtocolException, so a body can only
            // be written on a POST engine.
            httpURLConnection.setDoOutput(true);
        }
        httpURLConnection.setDoInput(true);
        httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
        httpURLConnection.setRequestProperty("Cache-Control", "no-cache");
        // Connecting and each read wait get 10 seconds; when one runs out, a
        // SocketTimeoutException (an IOException) is raised.
        httpURLConnection.setConnectTimeout(10 * 1000);
        httpURLConnection.setReadTimeout(10 * 1000);
        return httpURLConnection;
    }

    private static String generateBoundary() {
        // 16 random bytes, Base64-encoded without line wraps, give a 24-character boundary.
        Random random = new Random();
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }


    private void writeString(DataOutputStream output, String text) throws IOException {
        // Encodes as UTF-8, so non-ASCII characters take more than one byte each.
        output.write(text.getBytes("utf8"));
    }

}
