/*
 * Sets a view's pivot point on any Android release. When ViewTransformAnimation.LEGACY_ANDROID is
 * true, the pivot is stored in the view's ViewTransformAnimation and the parent is redrawn.
 * Otherwise the call goes straight to View.setPivotX or View.setPivotY.
 */
package com.fw.si.applock;

import android.view.View;

public final class AnimationCompat {
    public static void setPivotX(View v, float pivotX) {
        if (ViewTransformAnimation.LEGACY_ANDROID) {
            final ViewTransformAnimation animation = ViewTransformAnimation.get(v);
            // The first explicit pivot always gets through because dirty starts false; after that,
            // an unchanged value is skipped. refreshBounds records the area drawn before the
            // change, so that invalidateParent can repaint both the old and the new area. Setting
            // dirty makes applyTransform use the stored pivot instead of the view centre.
            if (!animation.dirty || animation.pivotX != pivotX) {
                animation.refreshBounds();
                animation.dirty = true;
                animation.pivotX = pivotX;
                animation.invalidateParent();
            }
        } else {
            v.setPivotX(pivotX);
        }
    }
    
    public static void setPivotY(View v, float pivotY) {
        if (ViewTransformAnimation.LEGACY_ANDROID) {
            final ViewTransformAnimation animation = ViewTransformAnimation.get(v);
            if (!animation.dirty || animation.pivotY != pivotY) {
                animation.refreshBounds();
                animation.dirty = true;
                animation.pivotY = pivotY;
                animation.invalidateParent();
            }
        } else {
            v.setPivotY(pivotY);
        }
    }
}
