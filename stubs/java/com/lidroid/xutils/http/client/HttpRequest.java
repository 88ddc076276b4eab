package com.lidroid.xutils.http.client;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * Replacement of xUtils 2's HttpRequest: an Apache HttpClient request of any method that may
 * carry a body, as xUtils sends the body params even with GET.
 */
public class HttpRequest extends HttpEntityEnclosingRequestBase {
    private final HttpMethod method;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod() {
        return method.name();
    }

    public enum HttpMethod {
        /**
         * Only GET and POST, where xUtils' enum has more methods.
         */
        GET, POST
    }
}
