/*
 * Performs blocking HTTP GET requests with 10-second connect and read timeouts and wraps the
 * status code and the UTF-8 body in an HttpResponse. Any failure, including timeouts and malformed
 * URLs, is logged and turned into code -1 instead of an exception, so callers must check the code.
 */
package com.brilavan.core.common.net;

import com.brilavan.core.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    private static final int TIMEOUT = 10000;

    // 同步 GET 请求，异常时返回 code -1、body ""
    public HttpResponse get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            // For 4xx and 5xx statuses the body is read from the error stream, because
            // getInputStream throws for those codes. getErrorStream can return null, which leaves
            // the body empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = "";
            if (in != null) {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    body = out.toString("UTF-8");
                } finally {
                    in.close();
                }
            }
            return new HttpResponse(code, body);
        } catch (Throwable e) {
            LogUtil.i("core", "HttpClient get failed: " + url, e);
            return new HttpResponse(-1, "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
