/*
 * Toast helpers that share one static Toast. The first call creates it with its context and
 * duration. Later calls only replace its text and show it again, so quick messages replace each
 * other instead of queuing.
 */
package com.obvolia.bman.utils;

import android.content.Context;
import android.widget.Toast;

/**  
* 自定义提示框显示时长    
*/ 
public class T {
	/**
	 * Context and duration are fixed when the toast is created, so a later showLong reuses the
	 * duration of an earlier showShort toast.
	 */
	private static Toast toast = null;
	
	public static void showShort(Context context,CharSequence str){
		if(toast==null){
			toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
		}
		else{
            toast.setText(str);
        }
		toast.show();
	}
	
	public static void showShort(Context context,int resId){
		if(toast==null){
			toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		}
		else{
            toast.setText(resId);
        }
		toast.show();
	}
	
	public static void showLong(Context context,CharSequence str){
		if(toast==null){
			toast = Toast.makeText(context, str, Toast.LENGTH_LONG);
		}
		else{
            toast.setText(str);
        }
		toast.show();
	}
	
	public static void showLong(Context context,int resId){
		if(toast==null){
			toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
		}
		else{
            toast.setText(resId);
        }
		toast.show();
	}
	
	public static void show(Context context,CharSequence str,int duration){
		if(toast==null){
			toast = Toast.makeText(context, str, duration);
		}
		else{
            toast.setText(str);
        }
		toast.show();
	}
	
	public static void show(Context context,int resId,int duration){
		if(toast==null){
			toast = Toast.makeText(context, resId, duration);
		}
		else{
            toast.setText(resId);
        }
		toast.show();
	}
	
	public static void hideToast(){
		if (toast != null){
			// The cancelled instance is kept, so the next show call reuses it with new text.
			toast.cancel();
		}
	}
}
