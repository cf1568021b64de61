/*
 * A ScrollView subclass that adds no behaviour and defines only the constructor that takes layout
 * attributes, so it is built from XML.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling body of a PromptDialog. */
public class InnerScrollView extends ScrollView {

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
