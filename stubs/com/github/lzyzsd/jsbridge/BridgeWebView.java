// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves.
// The page calls window.WebViewJavascriptBridge.callHandler(name, data, callback); the bridge script turns that
// into a yy://message/<json> navigation that BridgeWebViewClient intercepts; the handler's answer goes back to the
// page with loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(...)").
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String MESSAGE_SCHEME = "yy://message/";
    static final String BRIDGE_JS = "window.WebViewJavascriptBridge=window.WebViewJavascriptBridge||{n:0,cbs:{},"
            + "callHandler:function(h,d,cb){var id='';if(cb){id='cb_'+(++this.n);this.cbs[id]=cb;}"
            + "location.href='" + MESSAGE_SCHEME + "'+encodeURIComponent(JSON.stringify({handlerName:h,data:d,callbackId:id}));},"
            + "_handleMessageFromNative:function(m){var cb=this.cbs[m.responseId];if(cb){delete this.cbs[m.responseId];cb(m.responseData);}}};";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** A message from the page: {handlerName, data, callbackId}. */
    void handleMessage(String url) {
        try {
            JSONObject message = new JSONObject(Uri.decode(url.substring(MESSAGE_SCHEME.length())));
            // A message with no handlerName finds no handler here and is dropped; JsBridge would
            // pass it to its default handler.
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                return;
            }
            String callbackId = message.optString("callbackId");
            handler.handler(message.optString("data", null), data -> {
                if (callbackId.isEmpty()) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject().put("responseId", callbackId).put("responseData", data);
                    loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative(" + response + ");");
                } catch (JSONException ignored) {
                }
            });
        } catch (JSONException ignored) {
        }
    }
}
