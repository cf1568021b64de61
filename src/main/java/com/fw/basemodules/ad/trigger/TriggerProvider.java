/*
 * Builds the records that AdManager checks. For each class name in RECORDS it loads the class
 * reflectively and calls its public constructor that takes a Context, passing the application
 * context. The order of the array is the order of the returned list, so it is also the order in
 * which AdManager checks records and getRecord searches them. A class that is absent, lacks that
 * constructor or throws while being built is logged and skipped, so one missing record never stops
 * the others.
 */
package com.fw.basemodules.ad.trigger;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the app's ad records (strategies and triggers), each from its class name with its (Context)
 * constructor; a record whose class is not in the build is left out.
 */
public class TriggerProvider {

    /**
     * Fully qualified names: a class that is renamed or moved must be renamed here too, or it is
     * left out with only a log line.
     */
    static final String[] RECORDS = {
            "com.fw.basemodules.ad.strategy.ScreenEventStrategy",
            "com.fw.basemodules.ad.strategy.ChargingExitStrategy",
            "com.fw.basemodules.ad.strategy.ChargingFinishStrategy",
            "com.fw.basemodules.ad.strategy.ChargingNotifyStrategy",
            "com.fw.basemodules.ad.strategy.ChargeStatusStrategy",
            "com.fw.basemodules.ad.strategy.AppUpdateStrategy",
            "com.fw.basemodules.ad.strategy.WpLockStrategy",
            "com.fw.basemodules.ad.strategy.AtStrategy",
            "com.fw.basemodules.ad.strategy.YtvnStrategy",
            "com.fw.basemodules.ad.strategy.FbrnStrategy",
            "com.fw.basemodules.ad.strategy.GpapunStrategy",
            "com.fw.basemodules.ad.strategy.EggsStrategy",
            "com.fw.basemodules.ad.strategy.GuideTrigger",
            "com.fw.basemodules.ad.strategy.GuidePageTrigger",
            "com.fw.basemodules.ad.strategy.GuideLockTrigger",
            "com.fw.basemodules.ad.trigger.tool.AppLockTrigger",
            "com.fw.basemodules.ad.trigger.tool.AppLockFullScreenTrigger",
            "com.fw.basemodules.ad.trigger.tool.NotifyFullScreenAdTrigger",
            "com.fw.basemodules.ad.trigger.tool.OtherAppInterTrigger",
            "com.fw.basemodules.ad.trigger.tool.RecommendAppTrigger",
            "com.fw.basemodules.ad.trigger.tool.NotifyCleanerGuideTrigger",
            "com.fw.basemodules.ad.trigger.tool.CleanTrigger",
            "com.fw.basemodules.ad.trigger.tool.ProcessTrigger",
            "com.fw.basemodules.ad.trigger.tool.DailyChallengeTrigger",
            "com.fw.basemodules.ad.trigger.tool.DailyUnFinishTrigger",
            "com.fw.basemodules.ad.trigger.tool.FloatWindowTrigger",
            "com.fw.basemodules.ad.strategy.RvStrategy",
            "com.fw.basemodules.ad.strategy.PopupNotifyStrategy"
    };

    private final Context context;

    public TriggerProvider(Context context) {
        // The application context, so the records built from it hold no activity.
        this.context = context.getApplicationContext();
    }

    public List<AdRecord> getRecords() {
        List<AdRecord> records = new ArrayList<>();
        for (String name : RECORDS) {
            try {
                // Each call makes new instances; AdManager calls this once, so each manager gets
                // its own set.
                records.add((AdRecord) Class.forName(name).getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException | LinkageError e) {
                Log.w("TriggerProvider", "record left out: " + name + " " + e);
            }
        }
        return records;
    }
}
