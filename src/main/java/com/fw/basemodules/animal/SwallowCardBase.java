package com.fw.basemodules.animal;

import android.support.v7.a.f_2;

public class SwallowCardBase extends f_2 {
    /**
     * Only delegates to the parent, so stopping behaves as in the superclass.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
