/*
 * Builds a corner tag once, in the constructor, from ad_tag_size and ad_tag_bg. It inflates the
 * round-tag layout and draws a quarter-circle bitmap in the ad tag colour. The bitmap goes on the
 * layout's SelectableRoundedImageView, and the layout is added as a child.
 */
package com.fw.basemodules.ad.traffic;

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

import com.fw.basemodules.R;
import com.joooonho.SelectableRoundedImageView;

public class DongFengSRT extends FrameLayout {

    public DongFengSRT(Context context) {
        super(context);
        inflateTag();
    }

    public DongFengSRT(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateTag();
    }

    private void inflateTag() {
        View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_sector_round_tag, null, false);
        // The view with id ad_tag_bg must be a SelectableRoundedImageView or the cast fails.
        SelectableRoundedImageView bgView = (SelectableRoundedImageView) view.findViewById(R.id.ad_tag_bg);

        // r is both the final tag's side length and the corner radius; the work bitmap is 2r
        // square.
        int r = getResources().getDimensionPixelSize(R.dimen.ad_tag_size);
        int color = getResources().getColor(R.color.ad_tag_bg);
        int mWidth = r * 2;
        int mHeight = mWidth;

        //first lets create bitmap that consists only rect with input color
        Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        Rect rect = new Rect(0, 0, mWidth, mHeight);
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // A corner radius of r on a 2r square turns the rounded rect into a full circle of radius
        // r; for r = 20 pixels, that is a 40 by 40 bitmap with a circle centred at (20, 20).
        canvas.drawRoundRect(rectF, (float) r, (float) r, paint);

        //use porter duff mode source in
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

        // SRC_IN keeps source pixels only where the destination already has alpha, so drawing the
        // bitmap onto itself leaves the outside of the circle transparent.
        canvas.drawBitmap(mBitmap, rect, rect, paint);

        // keep only the bottom-right quarter of the rounded rect
        Bitmap b = Bitmap.createBitmap(mBitmap, r, r, r, r);
        // The crop starts at the circle centre (r, r) and spans r by r, so with r = 20 the tag is
        // a 20 by 20 quarter disc whose square corner is at its top-left.
        bgView.setImageBitmap(b);

        addView(view);
    }

}
