/*
 * Re-injects the bridge script after each finished page load: the WebView calls onPageFinished for
 * every page, and this client forwards that to the BridgeWebView it was built with.
 */
package com.elrotia.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of a {@link BridgeWebView}: when a page has finished loading it gets the bridge's
 * page-side script.
 */
public class BridgeWebViewClient extends WebViewClient {

	private final BridgeWebView webView;

	public BridgeWebViewClient(BridgeWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Uses the stored BridgeWebView rather than the view argument, so the client should be
		// attached to the same view it was constructed with.
		webView.loadBridgeScript();
	}
}
