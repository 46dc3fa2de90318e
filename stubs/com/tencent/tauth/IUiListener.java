// Stand-in for the QQ SDK (com.tencent.tauth), which no registry here serves: told when QQ was started.
package com.tencent.tauth;

/**
 * Only onComplete here; the QQ SDK interface also has onError and onCancel.
 */
public interface IUiListener {
    void onComplete(Object response);
}
