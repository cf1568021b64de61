/*
 * Defines five view animations as enum constants. getTechnique returns a fresh AnimationTechnique,
 * and its setupAnimation fills the inherited animatorSet with ObjectAnimators that play together
 * for the chosen effect. Because every call builds a new object, two animations never share an
 * animator set.
 */
package com.raltaria.core;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * The effects that AnimationComposer.with takes; each one hands out a fresh technique.
 */
public enum YoYoEffect {
    BounceIn, FadeIn, FadeOut, SlideInUp, SlideInDown;

    public AnimationTechnique getTechnique() {
        // Captures the constant, because inside the anonymous class `this` refers to the technique
        // and not to the enum value.
        final YoYoEffect effect = this;
        return new AnimationTechnique() {
            @Override
            protected void setupAnimation(View target) {
                switch (effect) {
                    case BounceIn:
                        // Alpha reaches 1 at the first keyframe and holds there, while scale goes
                        // 0.3 → 1.05 → 0.9 → 1, overshooting and settling back to make the bounce.
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
                                ObjectAnimator.ofFloat(target, "scaleX", 0.3f, 1.05f, 0.9f, 1),
                                ObjectAnimator.ofFloat(target, "scaleY", 0.3f, 1.05f, 0.9f, 1));
                        break;
                    case FadeIn:
                        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 0, 1));
                        break;
                    case FadeOut:
                        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "alpha", 1, 0));
                        break;
                    case SlideInUp:
                        // The target must already be laid out and its parent must be a ViewGroup.
                        // With a parent height of 800 and a view top of 600, the view starts 200
                        // px lower, at the parent's bottom edge, and slides up to 0.
                        int distance = ((ViewGroup) target.getParent()).getHeight() - target.getTop();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                                ObjectAnimator.ofFloat(target, "translationY", distance, 0));
                        break;
                    case SlideInDown:
                        // Shifting by minus (top + height) puts the view's bottom edge at the
                        // parent's top. For example, top 100 and height 50 give a start of -150.
                        int top = target.getTop() + target.getHeight();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(target, "alpha", 0, 1),
                                ObjectAnimator.ofFloat(target, "translationY", -top, 0));
                        break;
                }
            }
        };
    }
}
