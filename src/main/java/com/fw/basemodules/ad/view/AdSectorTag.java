/*
 * Draws a quarter-disc tag bitmap in code and sets it on the plain ImageView of the inflated
 * ad_sector_tag layout. Both constructors build it at once.
 */
package com.fw.basemodules.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fw.basemodules.DimenRes;
import com.fw.basemodules.IdRes;
import com.fw.basemodules.LayoutRes;

public class AdSectorTag extends FrameLayout {

    public AdSectorTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildTag();
    }

    public AdSectorTag(Context context) {
        super(context);
        buildTag();
    }

    private void buildTag() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View tagView = inflater.inflate(LayoutRes.ad_sector_tag, null, false);
        final ImageView adTagBg = (ImageView) tagView.findViewById(IdRes.ad_tag_bg);

        // Sets the tag size. The circle drawn below is 2*haredRadius wide, and the bitmap kept is
        // one haredRadius-square quadrant of it. For example, 30 px gives a 60x60 circle and a
        // 30x30 tag.
        final int haredRadius = getResources().getDimensionPixelSize(DimenRes.ad_tag_size);
        int colorBg = getResources().getColor(com.fw.basemodules.ColorIds.ad_tag_bg);

        // ARGB_8888 is needed so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(haredRadius * 2, haredRadius * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColor(colorBg);

        Rect rect = new Rect(0, 0, haredRadius * 2, haredRadius * 2);
        RectF rectF = new RectF(rect);
        float roundPx = haredRadius;
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(output, rect, rect, paint);

        // Copying from the centre point (haredRadius, haredRadius) keeps the bottom-right
        // quadrant. The centre lands at the tag's top-left corner and the arc curves across its
        // bottom-right.
        Bitmap result = Bitmap.createBitmap(output, haredRadius, haredRadius, haredRadius, haredRadius);

        adTagBg.setImageBitmap(result);
        addView(tagView);
    }
}
