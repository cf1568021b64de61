/*
 * Plain holder for an ad unit id, a maxShow cap and a rate.
 */
package com.fw.basemodules.proto.egg;

public class EggSettings {
    public String adUnitId;
    public int maxShow;
    public int rate;
}
