/*
 * Strategy whose settings come from the "ly_sw" key and whose only extra job is reading an ordered
 * list of tab ids from the JSON form of those settings. It has no handler, so AdManager never
 * schedules anything for it, even when it is hit.
 */
package com.fw.basemodules.ad.strategy;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdConfigManager;
import com.fw.basemodules.ad.trigger.AdHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the swipe panel's tabs: which tabs show, in order ("ids" of its JSON settings).
 */
public class LySwStrategy extends BaseStrategy {

    public LySwStrategy(Context context) {
        super(context);
    }

    @Override
    public final String getName() {
        return config != null && config.displayName != null ? config.displayName : "LySw";
    }

    @Override
    public final void loadConfig() {
        // AdRecord.load() calls this before every AdManager check, so settings stored by a later
        // refresh are picked up without restarting.
        config = AdConfigManager.getInstance().loader.loadSettings(context, "ly_sw");
    }

    @Override
    public final AdHandler createHandler() {
        return null;
    }

    /** The tab ids, or null when the settings give none. */
    public final List<Integer> getIdList() {
        JSONObject json = getJsonConfig();
        JSONArray ids = json != null ? json.optJSONArray("ids") : null;
        // Missing settings or a missing "ids" array give null, not an empty list; an empty array
        // gives an empty list.
        if (ids == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            // optInt gives 0 for an entry that is not a number, so such an entry appears as id 0.
            list.add(ids.optInt(i));
        }
        return list;
    }
}
