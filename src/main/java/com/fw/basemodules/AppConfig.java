/*
 * Mutable holder of server endpoints, keys and app hooks. The chained setters each assign one
 * field and return this, so a config can be built in one expression. applyDefaults copies whatever
 * host holds at the moment it runs, so it must come after the setters, and build then returns the
 * same object.
 */
package com.fw.basemodules;

import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.config.SwitchSetting;
import com.fw.basemodules.impression.model.AdContent;

/**
 * The framework's settings: server hosts and paths, and the app's hooks for the triggers.
 */
public class AppConfig {

    public String host;
    public String backupHost;
    public String apiHost;
    public long defaultDuration;
    public String initPath;
    public String placementPath;
    public String frequencyPath;
    public String messagePath;
    public String channelPath;
    public String statsServer;
    public String statsAppId;

    public String recordHost;
    public String recordPath;
    public String sendHost;
    public String sendPath;
    public String appName;
    public String appsFlyerKey;
    public String dplUrl;
    public String dplKey;

    /**
     * Hooks stay null unless the app sets them, and AwesomeFramework's getters return them as they
     * are, so callers must handle null.
     */
    public AnalyticsTracker eventTracker;
    public ImpressionListener impressionListener;
    public MemoryCleaner memoryCleaner;
    public ActionHandler actionHandler;
    public ProcessCleaner processCleaner;
    public PopupHandler popupHandler;
    public Object usageReporter;
    /**
     * Each config gets its own SwitchSetting, so changes to it do not reach other AppConfig
     * instances.
     */
    public SwitchSetting disableSetting = new SwitchSetting();

    public AppConfig setHost(String host) { this.host = host; return this; }
    public AppConfig setBackupHost(String host) { this.backupHost = host; return this; }
    public AppConfig setApiHost(String host) { this.apiHost = host; return this; }
    public AppConfig setDefaultDuration(long duration) { this.defaultDuration = duration; return this; }
    public AppConfig setInitPath(String path) { this.initPath = path; return this; }
    public AppConfig setPlacementPath(String path) { this.placementPath = path; return this; }
    public AppConfig setFrequencyPath(String path) { this.frequencyPath = path; return this; }
    public AppConfig setMessagePath(String path) { this.messagePath = path; return this; }
    public AppConfig setChannelPath(String path) { this.channelPath = path; return this; }

    /**
     * Server and app id are always set together, so neither can be changed without passing the
     * other again.
     */
    public AppConfig setStatsServer(String server, String appId) {
        this.statsServer = server;
        this.statsAppId = appId;
        return this;
    }

    /** Hosts left empty fall back to the main host. */
    public AppConfig applyDefaults() {
        // Only null fields are filled, so values set earlier are kept. If host itself is null,
        // every fallback here stays null.
        if (backupHost == null) backupHost = host;
        if (apiHost == null) apiHost = host;
        if (recordHost == null) recordHost = host;
        if (sendHost == null) sendHost = host;
        // dplUrl falls back to apiHost, not host, so this line must stay after apiHost's own
        // fallback. With only host set, all the URLs end up equal to host.
        if (dplUrl == null) dplUrl = apiHost;
        if (dplKey == null) dplKey = "config/dpl";
        return this;
    }

    /**
     * Returns this instance itself, with no copy and no checks.
     */
    public AppConfig build() {
        return this;
    }

    /**
     * Unlike the setters above, these return void and cannot be chained.
     */
    public void setImpressionListener(ImpressionListener listener) { this.impressionListener = listener; }
    public void setMemoryCleaner(MemoryCleaner cleaner) { this.memoryCleaner = cleaner; }
    public void setActionHandler(ActionHandler handler) { this.actionHandler = handler; }
    public void setProcessCleaner(ProcessCleaner cleaner) { this.processCleaner = cleaner; }
    public void setPopupHandler(PopupHandler handler) { this.popupHandler = handler; }

    public interface ImpressionListener {
        void onImpression(AdContent adContent);
    }

    public interface AnalyticsTracker {
        void onEvent(String category, String action, String label);

        void onRealtimeEvent(String category, String action, String label);
    }

    public interface MemoryCleaner extends com.fw.basemodules.callback.MemoryCleaner {
    }

    public interface ProcessCleaner extends com.fw.basemodules.callback.ProcessCleaner {
    }

    public interface ActionHandler extends com.fw.basemodules.action.ActionHandler {
    }

    public interface PopupHandler {
        void onTrigger(AdRecord record);
    }

    public static final class AccessibilityHint {
        /**
         * A static field that is not final, shared by every config, so assigning it changes the
         * key everywhere.
         */
        public static String requestKey = "ah";
    }
}
