/*
 * Estimates the screen diagonal in inches from the default display's metrics and classifies the
 * device with a 6-inch threshold.
 */
package com.garvivel.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils {

    private final static String TAG="ScreenUtils";
    private Context mContext;

    public ScreenUtils(Context context) {
        mContext=context;
    }

    public double getScreenInches(){

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        double x = Math.pow(displayMetrics.widthPixels,2);
        double y = Math.pow(displayMetrics.heightPixels,2);
        //屏幕尺寸
        double screenInches = Math.sqrt(x + y)/displayMetrics.densityDpi;

        Log.i(TAG,"getScreenInches="+String.valueOf(screenInches));

        return screenInches;

    }

    public boolean isPhone(){

        // Strict comparisons on both sides, so a result of exactly 6.0 makes both isPhone and
        // isPad return false.
        if(getScreenInches() < 6.0)
            return true;

        return false;
    }

    public boolean isPad(){

        if(getScreenInches() > 6.0)
            return true;

        return false;

    }
}
