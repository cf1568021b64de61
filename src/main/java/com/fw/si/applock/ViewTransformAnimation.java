/*
 * Emulates the View transform properties (pivot, scale, rotation, translation, alpha) on Android
 * before API 11. Each view gets a zero-duration, fill-after Animation whose applyTransformation
 * rebuilds a matrix from stored fields on every draw. get returns one instance per view from a
 * weak cache and recreates it if the view's animation was replaced. Callers call refreshBounds,
 * change fields, then call invalidateParent, as AnimationCompat does, so both the old and new
 * areas are redrawn.
 */
package com.fw.si.applock;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {
    /**
     * Build.VERSION.SDK holds the API level as a string; the View pivot setters need API 11 or
     * later.
     */
    public static final boolean LEGACY_ANDROID = Integer.valueOf(Build.VERSION.SDK).intValue() < 11;

    /**
     * Weak keys let views be garbage collected. The animation points back to its view only through
     * a WeakReference, because a strong reference would keep the key reachable.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> animationCache =
            new WeakHashMap<View, ViewTransformAnimation>();

    private final Camera camera = new Camera();

    /**
     * While dirty is false no pivot has been set, and applyTransform pivots on the view centre.
     */
    boolean dirty;
    float pivotX, pivotY;
    /**
     * Defaults of 1 for alpha and scale and 0 elsewhere give the identity transform.
     */
    public float alpha = 1, scaleX = 1, scaleY = 1, rotationZ;
    private float rotationX, rotationY;
    private float translationX, translationY;

    private final RectF bounds = new RectF();
    private final RectF tempBounds = new RectF();
    private final Matrix tempMatrix = new Matrix();

    public final WeakReference<View> targetView;

    /**
     * Zero duration with fillAfter keeps the final transformation applied after the animation
     * ends. setAnimation attaches it to the view's drawing.
     */
    private ViewTransformAnimation(View view) {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);

        targetView = new WeakReference<View>(view);
    }

    public static ViewTransformAnimation get(View view) {
        ViewTransformAnimation animation = animationCache.get(view);

        // If another animation has since been set on the view, the cached instance is no longer
        // drawn, so a fresh one is made and cached.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            animationCache.put(view, animation);
        }

        return animation;
    }

    public final void refreshBounds() {
        final View view = targetView.get();
        if (view != null) {
            computeBounds(bounds, view);
        }
    }

    /**
     * Repaints the union of the bounds saved by refreshBounds and the newly computed bounds,
     * rounding outward with floor and ceil. It does nothing if the view was collected or has no
     * parent.
     */
    public final void invalidateParent() {
        final View view = targetView.get();
        if (view != null) {
            final View parent = (View) view.getParent();
            if (parent != null) {
                final RectF temp = this.tempBounds;
                computeBounds(temp, view);
                temp.union(bounds);
                parent.invalidate((int) Math.floor(temp.left), (int) Math.floor(temp.top),
                        (int) Math.ceil(temp.right), (int) Math.ceil(temp.bottom));
            }
        }
    }

    /**
     * Maps the view's 0,0,width,height rectangle through the current transform, then offsets it by
     * the view's left and top to get parent coordinates. Finally it swaps edges if right or top
     * ended up beyond their opposite edge.
     */
    private void computeBounds(RectF bounds, View view) {
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix m = tempMatrix;
        m.reset();
        applyTransform(m, view);
        m.mapRect(bounds);
        bounds.offset(view.getLeft(), view.getTop());

        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    private void applyTransform(Matrix m, View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final boolean pivoted = dirty;
        // With no explicit pivot the centre is used; for example, a width of 200 gives pX 100.
        final float pX = pivoted ? pivotX : w / 2.0f;
        final float pY = pivoted ? pivotY : h / 2.0f;

        final float rX = rotationX;
        final float rY = rotationY;
        final float rZ = rotationZ;
        // Camera builds the rotation about the origin; translating by minus the pivot before and
        // plus the pivot after moves the rotation centre to (pX, pY).
        if ((rX != 0) || (rY != 0) || (rZ != 0)) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(m);
            camera.restore();
            m.preTranslate(-pX, -pY);
            m.postTranslate(pX, pY);
        }

        final float sX = scaleX;
        final float sY = scaleY;
        if ((sX != 1.0f) || (sY != 1.0f)) {
            m.postScale(sX, sY);
            // postScale scales about the origin, and this shift keeps the pivot fixed. For
            // example, w 100, pX 50 and sX 2 give sPX = -0.5 * 100 = -50, so x 50 scales to 100
            // and moves back to 50.
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            m.postTranslate(sPX, sPY);
        }

        // Translation is applied last, so it is neither scaled nor rotated.
        m.postTranslate(translationX, translationY);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // Called for each frame; it copies alpha and the rebuilt matrix into t, and does nothing
        // once the view has been collected.
        final View view = targetView.get();
        if (view != null) {
            t.setAlpha(alpha);
            applyTransform(t.getMatrix(), view);
        }
    }
}
