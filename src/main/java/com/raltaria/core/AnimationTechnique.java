package com.raltaria.core;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Base class for view animations: resets the target, lets subclasses set up
 * the animation and then starts it.
 */
public abstract class AnimationTechnique {
    protected long duration ;

    protected com.nineoldandroids.animation.AnimatorSet animatorSet;

    public AnimationTechnique(){
        duration = 1000;//default duration
        animatorSet = new com.nineoldandroids.animation.AnimatorSet();
    }

    /**
     * Resets alpha, scale, translation and rotation before setupAnimation, so each run starts from
     * the same state whatever the last run left.
     */
    public final void animate(View target){

        //reset view first
        ViewHelper.setAlpha(target, 1);
        ViewHelper.setScaleX(target, 1);
        ViewHelper.setScaleY(target, 1);
        ViewHelper.setTranslationX(target, 0);
        ViewHelper.setTranslationY(target, 0);
        ViewHelper.setRotation(target, 0);
        ViewHelper.setRotationY(target, 0);
        ViewHelper.setRotationX(target, 0);

        //Set pivot point to center
        ViewHelper.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(target, target.getMeasuredHeight() / 2.0f);

        // The pivot uses the measured size, so an unmeasured view pivots at 0,0. Width 200 gives
        // pivot x 100.
        setupAnimation(target);


        // Set after setupAnimation, so this duration is the last one the set receives.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    protected abstract void setupAnimation(View target);
}
