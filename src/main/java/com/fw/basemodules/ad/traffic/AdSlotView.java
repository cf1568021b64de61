package com.fw.basemodules.ad.traffic;

/**
 * Represents a native ad slot (different ad display layout)
 */
public interface AdSlotView {
}
