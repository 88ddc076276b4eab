package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Replacement of xUtils 2's HttpUtils (the library is not served), handing on to Apache
 * HttpClient 4.5. Requests run on a shared thread pool; every callback arrives on the main
 * thread. Each HttpUtils has its own client, so cookies set by one answer go with the next
 * request sent through the same HttpUtils.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
                Thread t = new Thread(r, "HttpUtils");
                t.setDaemon(true);
                return t;
            });
    /** Least time between two onLoading reports of one download. */
    private static final long LOADING_RATE_MS = 100;

    private final DefaultHttpClient httpClient;

    public HttpUtils() {
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        configTimeout(1000 * 15);
    }

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
            EXECUTOR.setCorePoolSize(threadPoolSize);
        } else {
            EXECUTOR.setCorePoolSize(threadPoolSize);
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
        }
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        if (cookieStore != null) {
            httpClient.setCookieStore(cookieStore);
        }
        return this;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** Sends the request; the answer's body is the result. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<String> callBack) {
        // Returns nothing, unlike xUtils' send, which hands back an HttpHandler that can cancel
        // the request; once queued here, a request always runs to its end and then calls onSuccess
        // or onFailure.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                HttpRequest request = new HttpRequest(method, params == null ? url : params.appendQuery(url));
                if (params != null && !params.getBodyParams().isEmpty()) {
                    request.setEntity(new UrlEncodedFormEntity(params.getBodyParams(), StandardCharsets.UTF_8));
                }
                HttpResponse response = httpClient.execute(request);
                HttpEntity entity = response.getEntity();
                String body = entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
                int status = response.getStatusLine().getStatusCode();
                if (status < 300) {
                    main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
                } else {
                    String reason = response.getStatusLine().getReasonPhrase();
                    main.post(() -> callBack.onFailure(new HttpException(status, reason), reason));
                }
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callBack) {
        download(url, target, false, callBack);
    }

    /**
     * Saves url's content in target, reporting onLoading as it comes. With autoResume an existing
     * target is continued from its length (a Range request) when the server allows it.
     */
    public void download(final String url, final String target, final boolean autoResume,
            final RequestCallBack<File> callBack) {
        // Like send, this returns no HttpHandler, so a download can't be cancelled once it is
        // queued.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            File file = new File(target);
            try {
                File dir = file.getAbsoluteFile().getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                long start = autoResume && file.exists() ? file.length() : 0;
                HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.GET, url);
                if (start > 0) {
                    request.addHeader("Range", "bytes=" + start + "-");
                }
                HttpResponse response = httpClient.execute(request);
                HttpEntity entity = response.getEntity();
                int status = response.getStatusLine().getStatusCode();
                if (status == 416 && start > 0) {
                    // the file is already complete
                    EntityUtils.consume(entity);
                    main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
                    return;
                }
                if (status >= 300 || entity == null) {
                    EntityUtils.consume(entity);
                    String reason = response.getStatusLine().getReasonPhrase();
                    main.post(() -> callBack.onFailure(new HttpException(status, reason), reason));
                    return;
                }
                boolean append = status == 206;
                long current = append ? start : 0;
                long length = entity.getContentLength();
                final long total = length < 0 ? -1 : current + length;
                long last = 0;
                try (InputStream in = entity.getContent(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - last >= LOADING_RATE_MS) {
                            last = now;
                            final long loaded = current;
                            main.post(() -> callBack.onLoading(total, loaded, false));
                        }
                    }
                }
                final long loaded = current;
                main.post(() -> {
                    callBack.onLoading(total < 0 ? loaded : total, loaded, false);
                    callBack.onSuccess(new ResponseInfo<File>(file));
                });
            } catch (Exception e) {
                main.post(() -> callBack.onFailure(new HttpException(e), e.getMessage()));
            }
        });
    }
}
