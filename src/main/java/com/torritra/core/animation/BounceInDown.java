/*
 * Drops a view in from one view-height above its place, overshooting to 30, back to -10, then
 * settling at 0, while fading in.
 */
package com.torritra.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceInDown extends BaseViewAnimator 
{
	@Override
	public void prepare(View target) 
	{
		
		getAnimatorAgent().playTogether(
		        ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
		        ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 30, -10, 0)
		    );
	}

}
