/*
 * Text view that sets its typeface from the custom typeface attribute in XML, looked up through
 * TypefaceHelper.
 */
package com.fw.basemodules.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fw.basemodules.AppResources;

public class RobotoTextView extends TextView {

    /**
     * With no AttributeSet there is no attribute to read, so this constructor keeps the default
     * typeface.
     */
    public RobotoTextView(final Context context) {
        super(context);
    }

    public RobotoTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.applyTypeface(context, attrs);
    }

    public RobotoTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.applyTypeface(context, attrs);
    }

    /**
     * Private method used inside the different
     * constructors.
     */
    private void applyTypeface(final Context context, final AttributeSet attrs) {
        /* Do not apply the custom Typeface when in Edit Mode! */
        if (!isInEditMode()) {
            // The attribute string is null when not set and is passed to getTypeface unchanged.
            // TypefaceHelper.init runs before every lookup. After recycle the TypedArray goes back
            // to the pool and must not be read again.
            final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, AppResources.styleable.RobotoTextView);

            String typeface = styledAttrs.getString(AppResources.styleable.RobotoTextView_typeface);
            
            TypefaceHelper.init(context);
            
            setTypeface(TypefaceHelper.getTypeface(typeface));
            
            styledAttrs.recycle();
        }
    }
}
