/*
 * Runnable that releases the shared PushDatabase helper, closing it.
 */
package com.fw.basemodules.push;

/** Closes the message store once a tapped message has been handled. */
final class PushCompleteTask implements Runnable {
    @Override
    public void run() {
        PushDatabase.release();
    }
}
