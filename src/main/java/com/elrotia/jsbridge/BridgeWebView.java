/*
 * Native half of the bridge. Handlers and pending callbacks live in two maps, touched only on the
 * main thread, because NativePort posts every incoming message there. Outgoing messages go through
 * toPage, which calls _receive on the script's WebViewJavascriptBridge object, so anything sent
 * before the script has loaded on the page has no target. Incoming JSON comes in through
 * NativePort.post, and receive routes it either to a waiting callback (responseId) or to a
 * registered handler.
 */
package com.elrotia.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elrotia.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a small JS bridge. The page-side script (assets/{@value #SCRIPT}, loaded by
 * {@link BridgeWebViewClient} when a page finishes) defines window.WebViewJavascriptBridge:
 * callHandler(name, data, callback) reaches the {@link BridgeHandler} registered here under that
 * name, whose {@link CallBackFunction} answers the callback; init(function (data, respond)) takes
 * what {@link #send} sends. Messages are JSON: {handlerName, data, callbackId} or
 * {responseId, responseData}.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

	static final String SCRIPT = "WebViewJavascriptBridge.js";
	/** The name of the native side in the page. */
	static final String NATIVE = "WebViewJavascriptBridgeNative";

	private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
	/**
	 * Keyed by callbackId. An entry is removed only when the page answers, so an id the page never
	 * answers stays in the map.
	 */
	private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counter for outgoing callback ids, giving "java_1", "java_2" and so on, unique within this
	 * view.
	 */
	private int lastId;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// The page sees NativePort under the name in NATIVE.
		addJavascriptInterface(new NativePort(), NATIVE);
		// Setting a different WebViewClient later replaces this one, and the bridge script is then
		// no longer loaded when pages finish.
		setWebViewClient(new BridgeWebViewClient(this));
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// Registering the same name again replaces the earlier handler.
		handlers.put(handlerName, handler);
	}

	@Override
	public void send(String data) {
		send(data, null);
	}

	@Override
	public void send(String data, CallBackFunction responseCallback) {
		JSONObject message = new JSONObject();
		try {
			message.put("data", data);
			// Without a callback, no id is sent and nothing is stored, so the page cannot answer.
			// With one, the first send from this view uses "java_1".
			if (responseCallback != null) {
				String callbackId = "java_" + (++lastId);
				callbacks.put(callbackId, responseCallback);
				message.put("callbackId", callbackId);
			}
		} catch (JSONException e) {
			// The checked exception is rethrown unchecked, so send needs no throws clause.
			throw new IllegalStateException(e);
		}
		toPage(message);
	}

	/** Loads the page-side script into the current page. */
	void loadBridgeScript() {
		try {
			InputStream in = getContext().getAssets().open(SCRIPT);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// The asset is copied in 4096-byte chunks until read reports the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			runScript(out.toString("UTF-8"));
		} catch (IOException e) {
			// A failure is only logged, and the page is left without the bridge script.
			LogUtils.e("====bridge script===" + e);
		}
	}

	private void toPage(JSONObject message) {
		// The JSONObject's text is a valid JavaScript literal, so it is passed as the argument as
		// it is, e.g. _receive({"data":"hi","callbackId":"java_1"}).
		runScript("WebViewJavascriptBridge._receive(" + message + ");");
	}

	private void runScript(String script) {
		// From API 19 the script runs through evaluateJavascript; older versions run it as a
		// javascript: URL.
		if (Build.VERSION.SDK_INT >= 19) {
			evaluateJavascript(script, null);
		} else {
			loadUrl("javascript:" + script);
		}
	}

	/** A message from the page, on the main thread. */
	private void receive(String json) {
		try {
			JSONObject message = new JSONObject(json);
			// A reply removes its callback, so each callback fires at most once; a reply whose id
			// is unknown or already used is dropped.
			if (message.has("responseId")) {
				CallBackFunction callback = callbacks.remove(message.getString("responseId"));
				if (callback != null) {
					// A reply without responseData passes null to the callback.
					callback.onCallBack(message.optString("responseData", null));
				}
				return;
			}
			// Null when the page expects no answer; the reply function below then sends nothing.
			final String callbackId = message.optString("callbackId", null);
			BridgeHandler handler = handlers.get(message.optString("handlerName"));
			// A message for an unknown handler is logged and dropped, and the page's callback is
			// never called.
			if (handler == null) {
				LogUtils.e("====no bridge handler===" + message.optString("handlerName"));
				return;
			}
			// The handler may answer at once, later or never; each onCallBack call sends a reply,
			// so calling it twice sends two replies with the same id.
			handler.handler(message.optString("data", null), new CallBackFunction() {
				@Override
				public void onCallBack(String data) {
					if (callbackId == null) {
						return;
					}
					JSONObject response = new JSONObject();
					try {
						response.put("responseId", callbackId);
						response.put("responseData", data);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
					toPage(response);
				}
			});
		} catch (JSONException e) {
			LogUtils.e("====bridge message===" + e);
		}
	}

	/** The native side that the page-side script posts its messages to (from a binder thread). */
	private class NativePort {
		/**
		 * From API 17, only methods with this annotation are visible to page scripts.
		 */
		@JavascriptInterface
		public void post(final String json) {
			// The call arrives on a thread that is not the main thread. Posting to the main looper
			// keeps the maps and WebView calls on one thread and keeps messages in arrival order.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					receive(json);
				}
			});
		}
	}
}
