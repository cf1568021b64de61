package com.fw.basemodules.event;

/** Posted when the framework's config has been updated. */
public class AppEvent {
}
