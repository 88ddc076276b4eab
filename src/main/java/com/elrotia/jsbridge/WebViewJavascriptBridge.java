/*
 * Sends a data string, optionally with a responseCallback that receives a string.
 */
package com.elrotia.jsbridge;

public interface WebViewJavascriptBridge {

	void send(String data);

	void send(String data, CallBackFunction responseCallback);

}
