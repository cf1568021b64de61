/*
 * Draws the ignore-list menu icon as an ImageSpan centred vertically on its line of text. getSize
 * reports the icon's right edge as the span width and reshapes the line's font metrics around the
 * icon. draw shifts the canvas so the drawable sits midway between the line's top and bottom.
 */
package com.ralrobex.phone.boost.android.battery.security.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.ralrobex.phone.boost.android.battery.security.R;

public final class IgnoreIconSpan extends ImageSpan {
    public IgnoreIconSpan(Context context) {
        super(context, R.drawable.ic_menu_ignore_list);
    }

    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fmTextHeight = fmPaint.bottom - fmPaint.top;
            int fmImageHeight = rect.bottom - rect.top;
            // Example: an icon 40 px high with text 20 px high gives value 20 + 5 = 25, so ascent
            // and top become -25 and descent and bottom become 20 - 5 = 15. The line spans the
            // whole 40 px icon, raised by a quarter of the text height.
            int value = fmImageHeight / 2 + fmTextHeight / 4;
            fm.ascent = -value;
            fm.top = -value;
            fm.bottom = fmImageHeight / 2 - fmTextHeight / 4;
            fm.descent = fmImageHeight / 2 - fmTextHeight / 4;
        }
        return rect.right;
    }

    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        /* ALIGN_CENTER */
        int transY = (bottom - top - d.getBounds().bottom) / 2;
        transY += top;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
