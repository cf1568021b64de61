package com.fw.basemodules.receiver;

/** An ad click waiting for its app's install (a row of the click database). */
final class AdInstallRecord {
    int viewId;
    int position;
    String adKey;
    String pkg;
    long clickTime;
}
