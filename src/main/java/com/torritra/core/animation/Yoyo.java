/*
 * Each playOn asks the technique for a new animator, so one Yoyo can play on several views. The
 * duration is 1000 ms unless duration() is called before playOn.
 */
package com.torritra.core.animation;

import android.view.View;

/**
 * Plays a technique on a view: Yoyo.with(technique).duration(ms).playOn(view).
 */
public class Yoyo {

    private Techniques technique;

    private long duration = 1000;

    private Yoyo(Techniques technique) {
        this.technique = technique;
    }

    public static Yoyo with(Techniques technique) {
        return new Yoyo(technique);
    }

    public Yoyo duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View target) {
        technique.getAnimator().animate(target, duration);
    }
}
