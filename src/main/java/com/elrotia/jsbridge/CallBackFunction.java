/*
 * Single-method callback through which a string result is delivered.
 */
package com.elrotia.jsbridge;

public interface CallBackFunction {
	void onCallBack(String data);
}
