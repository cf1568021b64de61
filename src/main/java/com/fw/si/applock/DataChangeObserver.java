/*
 * As a java.util.Observer, it runs on whatever thread the Observable notifies from, and both
 * arguments are ignored. Tiles refresh only when the command has a listener.
 */
package com.fw.si.applock;

import java.util.Observable;
import java.util.Observer;

/**
 * Follows the secure mobile_data setting: the command re-reads its state and its listener
 * refreshes the tiles.
 */
public final class DataChangeObserver implements Observer {
    final MobileDataCommand command;

    public DataChangeObserver(MobileDataCommand command) {
        this.command = command;
    }

    @Override
    public void update(Observable observable, Object data) {
        command.isActive();
        if (command.listener != null) {
            command.listener.refresh();
        }
    }
}
