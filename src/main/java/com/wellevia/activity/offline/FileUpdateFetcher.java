/*
 * Downloads a text document with an HTTP GET and returns its body as one string. OfflineManager2
 * uses it to fetch a page's fileupdate.json. Lines are read with readLine and appended without
 * their line breaks, so a multi-line JSON body comes back joined onto one line. Any exception is
 * logged and swallowed. The method then returns whatever was read before the exception, which is
 * an empty string when nothing arrived. The connection is disconnected in every case.
 */
package com.wellevia.activity.offline;

import com.wellevia.activity.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileUpdateFetcher {
    
    public static String requestFileUpdateJson(String fileUpdateUrl) {
        StringBuilder result = new StringBuilder();
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(fileUpdateUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            if (httpURLConnection == null) {
                return null;
            }
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("contentType", "utf-8");
            httpURLConnection.setUseCaches(false);
            // no setChunkedStreamingMode: a GET has no body, and a streaming mode without one fails the read
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);

            InputStream inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String sign;
            while ((sign = bufferedReader.readLine()) != null) {
                result.append(sign);
            }
            inputStream.close();
            bufferedReader.close();
        } catch (Exception e) {
            Logger.e("doRequestFileUpdateJson Exception e =" + e.getMessage());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result.toString();
    }
}
