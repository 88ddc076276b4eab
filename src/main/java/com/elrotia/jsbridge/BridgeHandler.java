/*
 * Handles a data string and can answer through the supplied CallBackFunction.
 */
package com.elrotia.jsbridge;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
