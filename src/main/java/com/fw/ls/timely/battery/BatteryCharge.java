/*
 * Holds one snapshot of battery state, which BatteryMonitor.updateBatteryState fills in, and
 * estimates the minutes left until full. Below full, the estimate is linear in the missing charge
 * at a rate set by the plug type. In the trickle phase it counts down ten minutes from fullTime,
 * the time the battery was first seen full.
 */
package com.fw.ls.timely.battery;

/**
 * Battery charge data structure
 */
public final class BatteryCharge {
    public boolean isCharging;
    public float chargingValue;
    public ChargingValueType chargingValueType;
    ChargingType chargingType;
    ChargingType lastChargingType;

    private long startTime;
    public long fullTime;
    boolean isFull;
    int chargeLevel;

    @Override
    public final String toString() {
        return "Charge [isCharging=" + isCharging + ", chargingValue=" + chargingValue
                + ", chargingValueType=" + chargingValueType + ", chargingType=" + chargingType
                + ", startTime=" + startTime + ", fullTime=" + fullTime + ", isFull=" + isFull + "]";
    }

    /**
     * Get time in minutes left to charging completion
     *
     * @return minutes left to wait
     */
    public final long getRemainingMinutes() {
        long msLeft;
        // A null chargingType, meaning unplugged or another plug type, uses the USB rate.
        int rate = chargingType == ChargingType.AC ? 7800000 : 9000000;
        if (chargingValueType != ChargingValueType.Trickle) {
            // full charge takes about 2h10m for AC
            // and 2.5h for USB
            float leftValue = 1.0f - chargingValue;
            // Linear estimate, for example AC at 0.5 gives 7800000 × 0.5 = 3900000 ms.
            msLeft = (long) (rate * leftValue);
        } else {
            long trickleTime = 10 * 60 * 1000L;
            // This goes negative once more than ten minutes have passed since fullTime.
            msLeft = fullTime + trickleTime - System.currentTimeMillis();
        }

        // Adding 59 s before the integer division rounds up, for example 3959000 / 60000 = 65
        // minutes.
        msLeft += 59 * 1000L;
        return msLeft / (60 * 1000L);
    }

    public enum ChargingType {
        USB, AC
    }

    public enum ChargingValueType {
        Speed, Continuous, Trickle, TrickleComplete
    }

    public static final class ChargeLevel {
        public static final int LOW = 1, MEDIUM = 2, HIGH = 3;
        private static final int[] LEVELS = { LOW, MEDIUM, HIGH };
    }

}
