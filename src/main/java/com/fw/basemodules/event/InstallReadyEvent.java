package com.fw.basemodules.event;

/** Posted once the install source is known. */
public class InstallReadyEvent {
}
