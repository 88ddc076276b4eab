// Page side of com.elrotia.jsbridge.BridgeWebView: WebViewJavascriptBridge.callHandler(name, data,
// callback) calls a handler the app registered; WebViewJavascriptBridge.init(function (data,
// respond) {...}) receives what the app sends. The event WebViewJavascriptBridgeReady says it is here.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var lastId = 0;
    var receiver = null;

    function post(message) {
        window.WebViewJavascriptBridgeNative.post(JSON.stringify(message));
    }

    window.WebViewJavascriptBridge = {
        callHandler: function (name, data, callback) {
            var message = {handlerName: name, data: typeof data === 'string' ? data : JSON.stringify(data)};
            if (callback) {
                message.callbackId = 'js_' + (++lastId);
                callbacks[message.callbackId] = callback;
            }
            post(message);
        },
        init: function (handler) {
            receiver = handler;
        },
        _receive: function (message) {
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
            } else if (receiver) {
                receiver(message.data, function (answer) {
                    if (message.callbackId) {
                        post({responseId: message.callbackId, responseData: answer});
                    }
                });
            }
        }
    };
    var ready = document.createEvent('Events');
    ready.initEvent('WebViewJavascriptBridgeReady', false, false);
    document.dispatchEvent(ready);
})();
