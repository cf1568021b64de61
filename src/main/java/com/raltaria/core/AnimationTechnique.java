package com.raltaria.core;

import android.view.View;

import com.c.animation.ViewPropertyCompat;

/**
 * Base class for view animations: resets the target, lets subclasses set up
 * the animation and then starts it.
 */
public abstract class AnimationTechnique {
    protected long duration ;

    protected com.compat.animation.AnimatorSet2 animatorSet;

    public AnimationTechnique(){
        duration = 1000;//default duration
        animatorSet = new com.compat.animation.AnimatorSet2();
    }

    /**
     * Resets alpha, scale, translation and rotation before setupAnimation, so each run starts from
     * the same state whatever the last run left.
     */
    public final void animate(View target){

        //reset view first
        ViewPropertyCompat.setAlpha(target, 1);
        ViewPropertyCompat.setScaleX(target, 1);
        ViewPropertyCompat.setScaleY(target, 1);
        ViewPropertyCompat.setTranslationX(target, 0);
        ViewPropertyCompat.setTranslationY(target, 0);
        ViewPropertyCompat.resetRotation(target);
        ViewPropertyCompat.resetRotationY(target);
        ViewPropertyCompat.resetRotationX(target);

        //Set pivot point to center
        ViewPropertyCompat.setPivotX(target, target.getMeasuredWidth() / 2.0f);
        ViewPropertyCompat.setPivotY(target, target.getMeasuredHeight() / 2.0f);

        // The pivot uses the measured size, so an unmeasured view pivots at 0,0. Width 200 gives
        // pivot x 100.
        setupAnimation(target);


        // Set after setupAnimation, so this duration is the last one the set receives.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    protected abstract void setupAnimation(View target);
}
