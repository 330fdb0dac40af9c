// Page side of the JsBridge yy:// protocol: callHandler queues a message and signals native through an iframe
// (yy://__QUEUE_MESSAGE__/); native then runs _fetchQueue(), which hands the queue over as
// yy://return/_fetchQueue/<json>; native messages arrive through _handleMessageFromNative(json).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var frame = document.createElement('iframe');
    frame.style.display = 'none';
    document.documentElement.appendChild(frame);
    var queue = [], handlers = {}, callbacks = {}, seq = 1, defaultHandler;

    function send(message, callback) {
        if (callback) {
            var id = 'cb_' + (seq++) + '_' + new Date().getTime();
            callbacks[id] = callback;
            message.callbackId = id;
        }
        queue.push(message);
        frame.src = 'yy://__QUEUE_MESSAGE__/';
    }

    window.WebViewJavascriptBridge = {
        init: function (handler) {
            defaultHandler = handler;
        },
        registerHandler: function (name, handler) {
            handlers[name] = handler;
        },
        callHandler: function (name, data, callback) {
            send({handlerName: name, data: data}, callback);
        },
        _fetchQueue: function () {
            var json = JSON.stringify(queue);
            queue = [];
            frame.src = 'yy://return/_fetchQueue/' + encodeURIComponent(json);
        },
        _handleMessageFromNative: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var reply = message.callbackId ? function (data) {
                send({responseId: message.callbackId, responseData: data});
            } : function () {
            };
            var handler = handlers[message.handlerName] || defaultHandler;
            if (handler) {
                handler(message.data, reply);
            }
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
