// Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: told a request's state (0 = done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
