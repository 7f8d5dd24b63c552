/*
 * An immutable pair of an HTTP status code and the response body text, both set once in the
 * constructor.
 */
package com.brilavan.core.common.net;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
