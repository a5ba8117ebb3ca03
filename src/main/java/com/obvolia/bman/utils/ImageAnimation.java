/*
 * Slides a view from one pixel offset to another over 100 ms.
 */
package com.obvolia.bman.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ImageAnimation {	
	
	public static void SetImageSlide(View currentView, int fromXDelta, int toXDelta, int fromYDelta, int toYDelta){
		TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setDuration(100);  //动画时间
		// fillAfter keeps the view drawn at the end offset after the animation finishes instead of
		// snapping back.
		animation.setFillAfter(true);
		currentView.startAnimation(animation);
	}
}
