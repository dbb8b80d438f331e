/*
 * Sends a form-encoded POST to the server base URL from GlobalData plus a path and returns the
 * whole response body as text. It blocks the calling thread, so callers run it on a worker thread.
 */
package com.peldevel.peldevel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以表单方式POST到服务器（与MainActivity.CheckLogin同样的连接设置），返回应答文本。
 */
public class HttpPost {
    /**
     * data must already be form-encoded, such as "a=1&b=2" with URLEncoder-escaped values; it is
     * written as UTF-8 bytes unchanged.
     */
    public static String post(String path, String data) throws IOException {
        URL url = new URL(GlobalData.getWebSiteUrl() + path);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setReadTimeout(5000);
        httpURLConnection.setConnectTimeout(5000);
        httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpURLConnection.setDoOutput(true);
        OutputStream os = httpURLConnection.getOutputStream();
        os.write(data.getBytes("UTF-8"));
        os.flush();
        // Any status other than 200 becomes an IOException carrying the code, so callers handle
        // HTTP errors and network failures in one catch.
        if (httpURLConnection.getResponseCode() != 200) {
            throw new IOException("connect failed: " + httpURLConnection.getResponseCode());
        }
        StringBuffer buffer = new StringBuffer();
        BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "utf-8"));
        String inputStr;
        // readLine drops line endings, so each line gets "\n" back; callers' JSON parsers accept
        // the trailing newline as whitespace.
        while ((inputStr = streamReader.readLine()) != null) {
            buffer.append(inputStr).append("\n");
        }
        streamReader.close();
        return buffer.toString();
    }
}
