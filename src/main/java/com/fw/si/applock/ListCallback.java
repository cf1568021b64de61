/*
 * Callback with one method that gets the chosen package names as a list.
 */
package com.fw.si.applock;

import java.util.List;

/**
 * Receives the package list picked in a dialog.
 */
public interface ListCallback {
    void onResult(List<String> packages);
}
