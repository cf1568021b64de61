/*
 * Callback that, while apple.visible is true, passes 30 and then 70 to apple.memoryProgress.a,
 * each from the previous call's callback, and gives a new BoostSweepCycle as the last callback so
 * the loop repeats until visible becomes false.
 */
package com.ralrobex.phone.boost.android.battery.security.fruit;

import view.dashboardview.view.DashboardView;

final class BoostSweepCycle implements DashboardView.a_2 {
        final Apple apple;

        BoostSweepCycle(Apple apple){
            this.apple = apple;
        }
        @Override
        public void a() {
                if (apple.visible) {
                        apple.memoryProgress.a(30, true,new DashboardView.a_2() {
                                @Override
                                public void a() {
                                        if (apple.visible) {
                                                apple.memoryProgress.a(70, true, new BoostSweepCycle(apple));
                                        }
                                }
                        });
                }
        }
}
