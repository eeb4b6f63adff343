package com.torritra.core.animation;

/**
 * The animations Yoyo can play. Each gives a new animator, so one view's animation never shares
 * state with another's.
 */
public enum Techniques {

    BounceInUp {
        @Override
        public BaseViewAnimator getAnimator() {
            return new com.torritra.core.animation.BounceInUp();
        }
    };

    public abstract BaseViewAnimator getAnimator();
}
