// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry here serves: the answer to a page message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
