package com.fw.basemodules.proto;

public final class AdProto {
    /** The placement config under the name the battery monitor uses. */
    public static class AdConfig extends com.fw.basemodules.proto.placement.AdPlacementConfig {
    }
}
