/*
 * Holds a single priority value for a remote config item.
 */
package com.fw.basemodules.proto.remote;

public class ConfigItem {
    public int priority;
}
