/*
 * Takes only string fields: unlike xUtils' RequestParams, it can't add files to the body or add
 * request headers.
 */
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of xUtils 2's RequestParams: form fields for the body and fields for the query
 * string. HttpUtils sends the body as application/x-www-form-urlencoded UTF-8.
 */
public class RequestParams {
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    public List<NameValuePair> getBodyParams() {
        return bodyParams;
    }

    /** url with the query fields appended after "?" (or "&" when url has a query already). */
    public String appendQuery(String url) {
        if (queryParams.isEmpty()) {
            return url;
        }
        String query = URLEncodedUtils.format(queryParams, StandardCharsets.UTF_8);
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
