package com.elrotia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.base.Constants;
import com.elrotia.bean.Image;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** XHttpUtils.getHttpToken against the backend replacement: token step, then the real call. */
@RunWith(ElrotiaTestRunner.class)
public class XHttpUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static RequestParams fileRequest() {
        JsonObject data = new JsonObject();
        data.addProperty("filename", "img/pok.png");
        data.addProperty("width", "");
        data.addProperty("height", "");
        return XHttpUtils.getParameter("1", "20", "0", data);
    }

    /** Records the answer (or "failure ...") of one call. */
    private static class Answer extends RequestCallBack<String> {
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
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                fileRequest(), answer);
        Backend.waitFor(() -> answer.result != null);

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
    public void aRefusedTokenStepLeavesTheCallbackUncalled() {
        Backend.store().secret = "another secret";
        Answer answer = new Answer();
        new XHttpUtils(context).getHttpToken(HttpRequest.HttpMethod.POST, Constants.GETFILEDOWNLOADPATH,
                fileRequest(), answer);

        Backend.waitFor(() -> ShadowLog.getLogsForTag("elrotia").stream()
                .anyMatch(log -> log.msg.equals("====getToke===appid或secret错误")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer.result);
        assertFalse(SharedPreferencesUtils.getString(context, "tokenStr", "").length() > 0);
    }
}
