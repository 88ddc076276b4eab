/*
 * Exercises XHttpUtils' two-step calls against the test backend. getHttpToken and getHttpTokens
 * first ask /api/applogin for a token and then make the real request; the Answer callback captures
 * each answer or failure, and Backend.waitFor awaits it. The tests cover a successful call whose
 * token is then spent, a token step refused for a wrong secret, a token step failing with HTTP
 * 500, and an upload whose token request fails. The last test checks which cookies go with the
 * real call. Several tests change shared state (the backend secret, its routes,
 * MyCookieStore.cookieStore, saved preferences); the cookie test puts its route and cookie changes
 * back in a finally block.
 */
package com.elrotia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.base.Constants;
import com.elrotia.bean.Image;
import com.elrotia.bean.MyCookieStore;
import com.elrotia.server.Endpoint;
import com.elrotia.server.Reply;
import com.elrotia.ui.QaTesting;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/** XHttpUtils.getHttpToken against the backend replacement: token step, then the real call. */
@RunWith(ElrotiaTestRunner.class)
public class XHttpUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the body of the file-download-path call: filename img/pok.png with empty width and
     * height, wrapped by XHttpUtils.getParameter with the arguments "1", "20" and "0".
     */
    private static RequestParams fileRequest() {
        JsonObject data = new JsonObject();
        data.addProperty("filename", "img/pok.png");
        data.addProperty("width", "");
        data.addProperty("height", "");
        return XHttpUtils.getParameter("1", "20", "0", data);
    }

    /** Records the answer (or "failure ...") of one call. */
    private static class Answer extends RequestCallBack<String> {
        /**
         * Stays null until a callback runs, which is what every Backend.waitFor here polls for; a
         * failure is written as "failure <exception code> <message>", for example "failure 500
         * ...".
         */
        String result;

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            result = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            result = "failure " + error.getExceptionCode() + " " + msg;
        }
    }

    @Test
    public void getHttpTokenCallsTheUrlWithAFreshTokenAndTheParaEnvelope() {
        Answer answer = new Answer();
        // The path is passed without a token; getHttpToken fetches one first and then makes the
        // real call with it.
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                fileRequest(), answer);
        Backend.waitFor(() -> answer.result != null);

        // Code "0" together with the server's content path for img/pok.png shows that the real
        // call went through with a valid token.
        Image image = new Gson().fromJson(answer.result, Image.class);
        assertEquals("0", image.code);
        assertEquals(Backend.server().url() + "/content/img/pok.png", image.data.path);

        // the real call carried the token: it was used up, so a second call with it is refused
        String token = SharedPreferencesUtils.getString(context, "tokenStr", "");
        Answer again = new Answer();
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH + token, fileRequest(), again);
        Backend.waitFor(() -> again.result != null);
        assertEquals("1001", new Gson().fromJson(again.result, Image.class).code);
    }

    @Test
    public void aRefusedTokenStepReachesTheCallbackAsAFailure() {
        // With the backend's secret changed, /api/applogin refuses the app's credentials and
        // issues no token.
        Backend.store().secret = "another secret";
        Answer answer = new Answer();
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                fileRequest(), answer);

        Backend.waitFor(() -> answer.result != null);
        // The refusal reaches onFailure with exception code 0 and the server's message ("appid or
        // secret wrong") as msg, not onSuccess.
        assertEquals("failure 0 appid或secret错误", answer.result);
        // No token is saved after a refusal, so tokenStr stays empty.
        assertFalse(SharedPreferencesUtils.getString(context, "tokenStr", "").length() > 0);

        Answer tokens = new Answer();
        // getHttpTokens, given a key and a file name as well as the params, goes through the same
        // token step and fails in the same way.
        new XHttpUtils(context).getHttpTokens(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                "key", "a.jpg", fileRequest(), tokens);
        Backend.waitFor(() -> tokens.result != null);
        assertEquals("failure 0 appid或secret错误", tokens.result);
    }

    @Test
    public void aFailedTokenStepReachesTheCallbackAsAFailure() {
        // failOnce makes only the next /api/applogin request fail with HTTP 500, which is why it
        // is set again before the getHttpTokens call.
        QaTesting.failOnce("/api/applogin", 500);
        Answer answer = new Answer();
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                fileRequest(), answer);
        Backend.waitFor(() -> answer.result != null);
        // Passing the answer as the message shows the whole text if the prefix doesn't match.
        assertTrue(answer.result, answer.result.startsWith("failure 500"));

        QaTesting.failOnce("/api/applogin", 500);
        Answer tokens = new Answer();
        new XHttpUtils(context).getHttpTokens(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                "key", "a.jpg", fileRequest(), tokens);
        Backend.waitFor(() -> tokens.result != null);
        assertTrue(tokens.result, tokens.result.startsWith("failure 500"));
    }

    @Test
    public void aFailedUploadTokenRequestCompletesTheUploadAsFailed() throws Exception {
        // The uid is saved because the stored file's name is built from it: uid 42 and name a.jpg
        // give 42_a.jpg, which is checked below.
        SharedPreferencesUtils.putString(context, "uid", "42");
        // An empty temp file, deleted when the JVM exits, is enough, since the test expects
        // nothing to be stored.
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        QaTesting.failOnce("/api/getupdatetoken", 500);
        // postFile reports through a qiniu completion handler; the array lets the lambda hand its
        // ResponseInfo out to the test.
        com.qiniu.android.http.ResponseInfo[] done = new com.qiniu.android.http.ResponseInfo[1];
        new XHttpUtils(context).postFile(photo.getPath(), null, "a.jpg", (key, info, response) -> done[0] = info);
        Backend.waitFor(() -> done[0] != null);
        // A failed token request still calls the completion handler, with status code -1 and no
        // file stored.
        assertEquals(-1, done[0].statusCode);
        assertNull(Backend.store().file("42_a.jpg"));
    }

    @Test
    public void theRequestCarriesTheCookiesOfItsOwnTokenStepWhenTheTokenIsTheOneSaved() {
        // a token step whose token is the one saved last time, and a session cookie of an earlier one
        BasicCookieStore earlier = new BasicCookieStore();
        BasicClientCookie cookie = new BasicClientCookie("JSESSIONID", "earlier");
        cookie.setDomain("127.0.0.1");
        cookie.setPath("/");
        earlier.addCookie(cookie);
        // The earlier session cookie is placed in the shared MyCookieStore.cookieStore before the
        // call.
        MyCookieStore.cookieStore = earlier;
        // The backend's routes map is read by reflection to keep the original handlers, so they
        // can be wrapped here and restored in finally.
        Map<String, Endpoint> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Endpoint login = routes.get("/api/applogin");
        Endpoint real = routes.get("/api/getfiledownloadpath");
        String[] sent = new String[1];
        try {
            // The wrapped login answers as before but also saves the token it issues as tokenStr,
            // so the token step's token equals the one saved last time.
            Backend.server().on("/api/applogin", r -> {
                JsonObject reply = (JsonObject) login.handle(r);
                SharedPreferencesUtils.putString(context, "tokenStr",
                        reply.getAsJsonObject("data").get("token").getAsString());
                return reply;
            });
            Backend.server().on("/api/getfiledownloadpath", r -> {
                // Records the Cookie header the real call sent; Reply.ok() is enough, since only
                // the header is checked.
                sent[0] = r.header("Cookie");
                return Reply.ok();
            });
            Answer answer = new Answer();
            new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                    fileRequest(), answer);
            Backend.waitFor(() -> answer.result != null);
        } finally {
            Backend.server().on("/api/applogin", login);
            Backend.server().on("/api/getfiledownloadpath", real);
            // Setting cookieStore back to null drops the earlier cookie before later tests run.
            MyCookieStore.cookieStore = null;
        }
        // An empty string is expected, so the earlier store's JSESSIONID did not go with the real
        // call.
        assertEquals("", sent[0]);
    }
}
