package com.fw.basemodules.ad.adapters;

/**
 * A loaded ad adapter together with the values used to rank it.
 *
 */
public final class AdCandidate implements Comparable {

    /** The {@link AdAdapter} of a candidate. */
    public AdAdapter adapter;
    
    /** The priority of an ad adapter. */
    public int priority;
    
    /** The name of the candidate. */
    public String name;
    
    /** The flag indicates if the ad is ready. */
    public boolean isReady;
    
    /** The ad cpm. */
    public float ecpm;
    
    /** The timestamp of the ad. */
    public long timestamp;
    
    /** The weight of the ad. */
    public int weight;
    
    /** The ratio of the ad. */
    public float ratio;
    
    /** The weighted value of the ad. */
    public float weightedValue;
    
    /**
     * Only the adapter, the ready flag and ecpm take part in ordering. The other values are stored
     * as given.
     */
    public AdCandidate(AdAdapter adapter, int priority, String name,
            boolean isReady, float ecpm, long timestamp, int weight,
            float ratio, float weightedValue) {
        this.priority = priority;
        this.adapter = adapter;
        this.name = name;
        this.isReady = isReady;
        this.ecpm = ecpm;
        this.timestamp = timestamp;
        this.weight = weight;
        this.ratio = ratio;
        this.weightedValue = weightedValue;
    }
    
    /**
     * Ready candidates sort before not-ready ones. Within the same readiness, higher ecpm sorts
     * first, e.g. 2.5 before 1.0. Equal ecpm, or NaN on either side, gives 0, so a stable sort
     * keeps insertion order there. A non-AdCandidate argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object another) {
        int result = -1;
        AdCandidate temp = (AdCandidate)another;
        // Ready candidates come before candidates that are not ready.
        // Otherwise the candidate with the higher ecpm comes first.
        if (isReady && !temp.isReady) {
            result = -1;
        } else if (!isReady && temp.isReady) {
            result = 1;
        } else {
            if (ecpm > temp.ecpm) {
                result = -1;
            } else if (ecpm < temp.ecpm) {
                result = 1;
            } else {
                result = 0;
            }
  
        }
        return result;
    }
}
