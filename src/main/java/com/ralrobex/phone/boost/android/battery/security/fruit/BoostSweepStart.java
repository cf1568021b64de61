/*
 * Callback given by MemoryBoostTask.onPreExecute; while apple.visible is true it passes 70 with a
 * BoostSweepCycle, which starts the repeating loop.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import view.dashboardview.view.DashboardView;

final class BoostSweepStart implements DashboardView.a_2 {
        final Apple apple;

        BoostSweepStart(Apple apple){
            this.apple = apple;
        }
        @Override
        public void a() {
                if (apple.visible) {
                        apple.memoryProgress.a(70, true, new BoostSweepCycle(apple));
                }
        }
}
