/*
 * Routes a strategy's promotion. send takes the value of the record's first ad item as the key and
 * calls onSend, or calls onClose when there is no key. sendTo then shows that key in the ad dialog
 * and marks the record shown.
 */
package com.fw.basemodules.promo;

import android.content.Context;

import com.fw.basemodules.ad.trigger.AdRecord;
import com.fw.basemodules.animal.ButterflyNoPadding;

import java.util.List;

/**
 * Sends a strategy's promotion: the ad key is the record's first ad item; it is shown in the ad
 * dialog, and the record is marked shown.
 */
public final class AdSender {

    public interface Callback {
        void onSend(AdRecord record, String key, int pid);

        void onClose();
    }

    /** The placement id of a promotion type. */
    public static int typeOf(int type) {
        // Identity mapping: the promotion type is used unchanged as the placement id.
        return type;
    }

    public static void send(AdRecord record, int pid, boolean force, Callback callback) {
        List<AdRecord.AdItem> items = record.getAdItems();
        // A null list, an empty list, or an empty first value all lead to onClose.
        String key = items != null && !items.isEmpty() ? items.get(0).value : null;
        if (key == null || key.length() == 0) {
            callback.onClose();
        } else {
            callback.onSend(record, key, pid);
        }
    }

    public static void sendTo(Context context, String key, int pid, AdRecord record) {
        ButterflyNoPadding.show(context, null, key, 0, pid, 0);
        // The record is marked shown only after show returns.
        record.markShown();
    }
}
