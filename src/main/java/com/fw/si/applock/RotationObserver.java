/*
 * On any change to the observed setting it calls the command's isActive, discarding the result,
 * then asks the command's listener to refresh when one is set.
 */
package com.fw.si.applock;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Follows the auto-rotation setting: the command re-reads its state and its listener refreshes the tiles.
 */
public final class RotationObserver extends ContentObserver {
    public final ScreenRotationCommand command;

    public RotationObserver(ScreenRotationCommand command, Handler handler) {
        super(handler);
        this.command = command;
    }

    @Override
    public void onChange(boolean selfChange) {
        command.isActive();
        if (command.listener != null) {
            command.listener.refresh();
        }
    }
}
