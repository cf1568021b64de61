/*
 * Runnable that records one finished junk item for an AgCS instance: it increments the shared
 * progress counter, passes progress, total and the item to the listener if one is set, then counts
 * down the shared latch.
 */
package com.ralrobex.phone.boost.android.battery.security.ptoes;

import com.ralrobex.phone.boost.android.battery.security.bean.JunkItem;

final class AgCS$1 implements Runnable {
    final AgCS val$service;
    final JunkItem val$item;

    AgCS$1(AgCS service, JunkItem item) {
        this.val$service = service;
        this.val$item = item;
    }

    @Override
    public final void run() {
        AgCS service = this.val$service;
        service.progress++;
        if (this.val$service.listener != null) {
            this.val$service.listener.onProgress(this.val$service.progress, this.val$service.total, this.val$item);
        }

        // The countdown comes after the listener call, so a thread waiting on the latch is
        // released only once this item's progress has been reported.
        synchronized (this.val$service.latch) {
            this.val$service.latch.countDown();
        }
    }
}
