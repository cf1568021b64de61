/*
 * Fluent helper that runs an animation technique on a view. with(effect) creates a Builder holding
 * the effect's technique, with defaults of 1000 for duration and 0 for delay. playOn builds a
 * composer from the builder and copies duration, interpolator, start delay and listeners into the
 * technique and its animator set. It then calls animate, which resets the target, sets the pivot
 * to its centre, builds and starts the animation. The returned Starter only holds the technique
 * and the target.
 */
package com.raltaria.core;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public final class AnimationComposer {
    private AnimationTechnique technique;
    private View target;
    private long duration;
    private List<Animator.AnimatorListener> listeners;
    private Interpolator interpolator;
    private long delay;

    private AnimationComposer(Builder builder){
        this.technique = builder.technique;
        this.duration = builder.duration;
        this.delay = builder.delay;
        this.interpolator = builder.interpolator;
        // The composer keeps the builder's own list rather than a copy.
        this.listeners = builder.listeners;
        this.target = builder.target;

    }
    public static Builder with(YoYoEffect technique) {
        return new Builder(technique);
    }

    public final static class Builder {
        List<Animator.AnimatorListener> listeners;
        AnimationTechnique technique;
        /**
         * Builder has no setters for these fields, so callers assign them before playOn; otherwise
         * the interpolator stays null.
         */
        public Interpolator interpolator;
        public long duration;
        public long delay;
        View target;

        private Builder(YoYoEffect technique) {
            listeners = new ArrayList<Animator.AnimatorListener>();
            this.duration = 1000;
            this.delay = 0;
            this.technique = technique.getTechnique();
        }
        public final Builder addListener(Animator.AnimatorListener listener){
            this.listeners.add(listener);
            return this;
        }

        public final Starter playOn(View target){

            this.target = target;
            AnimationComposer composer = new AnimationComposer(this);

            AnimationTechnique technique = composer.technique;
            // Overrides the technique's own default duration; animate later passes this value to
            // the animator set.
            technique.duration = composer.duration;
            Interpolator interpolator = composer.interpolator;
            technique.animatorSet.setInterpolator(interpolator);
            long delay = composer.delay;
            technique.animatorSet.setStartDelay(delay);

            // Each listener is added to the technique's animator set, so it receives that set's
            // events.
            if (composer.listeners.size() > 0){
                for (Animator.AnimatorListener listener: composer.listeners){
                    technique.animatorSet.addListener(listener);
                }
            }
            // The animation starts here, inside playOn, using the interpolator and start delay set
            // above.
            technique.animate(composer.target);

            return new Starter(technique,this.target);
        }
    }
    public final static class Starter{

        private View view;
        private AnimationTechnique technique;

        private Starter(AnimationTechnique technique, View view){

            this.technique = technique;
            this.view = view;
        }
    }
}
