/*
 * An ItemHolderBase view that adds nothing beyond the two standard view constructors.
 */
package com.fw.si.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.fw.si.applock.ItemHolderBase;

public class Rdgv extends ItemHolderBase {

    public Rdgv(Context context) {
        super(context);
    }

    public Rdgv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
