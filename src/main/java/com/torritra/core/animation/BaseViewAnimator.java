package com.torritra.core.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * Base of the view animations: a subclass fills the AnimatorSet in prepare, and animate plays it.
 */
public abstract class BaseViewAnimator {

    private AnimatorSet animatorAgent = new AnimatorSet();

    public abstract void prepare(View target);

    public AnimatorSet getAnimatorAgent() {
        return animatorAgent;
    }

    /**
     * Prepares the animators for the target and plays them together over the duration.
     */
    public void animate(View target, long duration) {
        prepare(target);
        animatorAgent.setDuration(duration);
        animatorAgent.start();
    }
}
