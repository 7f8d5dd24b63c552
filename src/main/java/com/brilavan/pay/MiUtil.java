/*
 * Static helpers for plain HTTP GET and for building signed request URLs. Parameters are sorted by
 * key into a query string, that same string is signed with a key through HmacSHA1Encryption, and
 * the result is appended as a final signature parameter. doGet returns the response body as one
 * string, or null after any failure.
 */
package com.brilavan.pay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class MiUtil {
    /**
     * Both limits are in milliseconds: 30 seconds to connect and 30 seconds to wait between reads.
     */
    private static int connectionTimeOut = 30 * 1000;
    private static int timeOut = 30 * 1000;

    /**
     * 发送get请求。
     *
     * @param url 请求的地址
     * @return json字符串
     */
    public static String doGet(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedReader reader = null;
        try {
            URL reqUrl = new URL(url);
            connection = (HttpURLConnection) reqUrl.openConnection();
            connection.setRequestProperty("Accept-Charset", "utf-8");
            connection.setRequestProperty("Content-Type",
                    "application/json");
            connection.setConnectTimeout(connectionTimeOut);
            connection.setReadTimeout(timeOut);
            // readLine drops line breaks, so a body of several lines comes back joined into one
            // line.
            StringBuffer buffer = new StringBuffer();
            connection.connect();
            in =  connection.getInputStream();
            // Decodes with the platform's default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Exception e) {
            // Any failure, including an HTTP error status (for which getInputStream throws), is
            // printed here and ends in the null return below.
            e.printStackTrace();
        } finally {
            // Each close is guarded, so a failing close is only printed and the connection is
            // still disconnected.
            tryClose(in);
            tryClose(reader);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * 关闭输入流
     *
     * @param inputStream
     */
    private static void tryClose(InputStream inputStream) {
        if(inputStream != null){
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭输入流
     *
     * @param reader
     */
    private static void tryClose(Reader reader) {
        if(reader != null){
            try {
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最终url请求地址（包括签名）。
     *
     * @param params     请求参数
     * @param url        请求的url地址
     * @param signature 签名密钥
     * @return 请求地址
     * @throws Exception
     */
    public static String getRequestUrl(Map<String, String> params, String url, String signature) throws Exception {
        //1、拼接url地址、参数，对参数进行排序
        String newURL = url + "?" + getSortQueryString(params);

        //2、获取url路径和url后面的参数，对参数、signature进行hmacsha1加密
        String newSignature = getSign(params, signature);

        //3、拼接签名
        newURL = newURL + "&" + "signature" + "=" + newSignature;
        // With params {b=2, a=1}, url "/p" becomes "/p?a=1&b=2&signature=" followed by the
        // signature of "a=1&b=2".
        return newURL;
    }

    /**
     * 签名加密
     *
     * @param params     请求参数、地址
     * @param signature 密钥
     * @return 加密后的密文
     * @throws Exception
     */
    public static String getSign(Map<String, String> params, String signature) throws Exception {
        // Signs only the sorted query string, never the base url, so the same params give the same
        // signature whatever the endpoint.
        String url = getSortQueryString(params);
        return HmacSHA1Encryption.hmacSHA1Encrypt(url, signature);
    }

    /**
     * 对params进行排序，返回最终请求参数字符串。
     *
     * @param params
     * @return
     */
    public static String getSortQueryString(Map<String, String> params) {
        // A null map gives an empty string, and so does an empty map, since nothing gets appended.
        if (params == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Object[] keys = params.keySet().toArray();
        // The keys are Strings, so they sort in natural String order, which is case-sensitive: "B"
        // comes before "a".
        Arrays.sort(keys);
        for (Object key : keys) {
            String keyStr = String.valueOf(key);
            String val = params.get(keyStr);
            sb.append(keyStr).append("=").append(val);
            sb.append("&");
        }
        String s = sb.toString();
        // Drops the single separator left after the last pair.
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

}
