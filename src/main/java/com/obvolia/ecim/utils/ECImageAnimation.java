/*
 * Starts a 100 ms translate animation on a view; fill-after keeps the view drawn at the end
 * offset.
 */
package com.obvolia.ecim.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class ECImageAnimation {

	public static void SetImageSlide(View view, int nFromXDelta,int nToXDelta, int fromYDelta, int toYDelta) {

		TranslateAnimation anim = new TranslateAnimation(nFromXDelta, nToXDelta, fromYDelta, toYDelta);
		anim.setDuration(100);
		anim.setFillAfter(true);

		view.startAnimation(anim);
	}
}
