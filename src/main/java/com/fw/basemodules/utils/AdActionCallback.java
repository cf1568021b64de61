/*
 * Declares two no-argument callbacks, one for dismissing and one for accepting.
 */
package com.fw.basemodules.utils;

public interface AdActionCallback {
    void onDismiss();

    void onAccept();
}
