package com.torritra.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceInUp extends BaseViewAnimator 
{
	@Override
	public void prepare(View target) 
	{
		
		// Fades in while rising from one full view height below, overshooting 30px up and then
		// 10px down before settling at 0.
		getAnimatorAgent().playTogether(
		        ObjectAnimator.ofFloat(target, "alpha", 0, 1, 1, 1),
		        ObjectAnimator.ofFloat(target, "translationY", target.getHeight(), -30, 10, 0)
		    );
	}

}
