/*
 * Builds 300 ms slide animations that move a view by its own height: one slides it down out of its
 * laid-out place, the other slides it up from one height below back into place.
 */
package com.torvato.custombrowser;

import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	public static TranslateAnimation moveToViewBottom() {
		// Y runs from 0 to 1.0 of the view's own height, so a 200 px tall view ends 200 px lower.
		TranslateAnimation hideAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		hideAction.setDuration(300);
		return hideAction;
	}
	
	public static TranslateAnimation moveToViewLocation() {
		TranslateAnimation showAction = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		showAction.setDuration(300);
		return showAction;
	}
}
