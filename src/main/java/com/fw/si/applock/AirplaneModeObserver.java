/*
 * As a ContentObserver, onChange runs on the given handler's thread, or directly on a binder
 * thread when the handler is null.
 */
package com.fw.si.applock;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Follows the airplane mode setting: the command re-reads its state and its listener refreshes the tiles.
 */
public final class AirplaneModeObserver extends ContentObserver {
    public final AirplaneModeCommand command;

    public AirplaneModeObserver(AirplaneModeCommand command, Handler handler) {
        super(handler);
        this.command = command;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The returned value is discarded; when no listener is set, no refresh happens.
        command.isActive();
        if (command.listener != null) {
            command.listener.refresh();
        }
    }
}
