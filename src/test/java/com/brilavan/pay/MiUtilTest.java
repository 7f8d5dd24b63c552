/*
 * Checks MiUtil's signing helpers, which join the parameters into a key-sorted query, sign it with
 * HMAC-SHA1 under the secret and append the signature as the last parameter, and doGet, which
 * returns a response body or null.
 */
package com.brilavan.pay;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** MiUtil: the signed user-info query of MiAgent.requestServerUserInfo, and doGet. */
public class MiUtilTest {

    @Test
    public void signsSortedQuery() throws Exception {
        // Data comes first and the key second; the digest is compared as lower-case hex.
        assertEquals("de7c9b85b8b78aa6bc8a7a36f70a90701c9db4d9",
                HmacSHA1Encryption.hmacSHA1Encrypt("The quick brown fox jumps over the lazy dog", "key"));
        Map<String, String> params = new HashMap<>();
        params.put("uid", "2");
        params.put("session", "s");
        params.put("appId", "1");
        // Keys come out sorted by name whatever the HashMap order; an empty or null map gives an
        // empty string.
        assertEquals("appId=1&session=s&uid=2", MiUtil.getSortQueryString(params));
        assertEquals("", MiUtil.getSortQueryString(new HashMap<>()));
        assertEquals("", MiUtil.getSortQueryString(null));
        String sign = "45e8cbabd9713aa7b7bf1c18ac8de865f6657bb8";
        assertEquals(sign, MiUtil.getSign(params, "secret0001"));
        // The URL is the base, "?", the sorted query and then the signature, so the signed text
        // excludes the signature itself.
        assertEquals("http://h/v?appId=1&session=s&uid=2&signature=" + sign, MiUtil.getRequestUrl(params, "http://h/v", "secret0001"));
    }

    @Test
    public void doGetReadsBodyOrNull() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            // A body of two lines shows how doGet handles line breaks.
            byte[] body = "{\"a\":1}\n{\"b\":2}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // doGet joins the body's lines with no separator, so the newline is dropped.
            assertEquals("{\"a\":1}{\"b\":2}", MiUtil.doGet(base + "/ok"));
            // No context matches this path, so the server answers 404 and doGet returns null.
            assertNull(MiUtil.doGet(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }
}
