/*
 * Turns an image file into a 180x180 thumbnail. A bounds-only decode reads the size, an integer
 * subsampling factor is chosen from the shorter side, and the image is decoded at that factor. The
 * result is then cropped around its center. When only one side ends up under 180, a toast is shown
 * and the bitmap is returned uncropped.
 */
package com.obvolia.bman.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

/**  
* 图片处理-图片缩放和裁减
*/ 
public class ImageCommon {

	/**  
	*图片缩放和裁剪 
	* @param  context
	* @param  sPicPath   图片全路径名
	* @return Bitmap    
	*/   
	public static Bitmap changeBitmap(Context context, String sPicPath){
		int REQUIRE_WIDTH = 180;
		int REQUIRE_HEIGHT = 180;
		// 解析bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 不解析图片对象，只解析这个图片对象的说明
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(sPicPath, options);
		// Must be reset before the real decode, or that decode would again return only the bounds
		// and no bitmap.
		options.inJustDecodeBounds = false;
		// 计算缩小的比例
		int sampleRate = 1;
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
		// The shorter side sets the factor: e.g. 1000x600 gives 600/180 = 3, while a shorter side
		// under 180 gives 0 and so a factor of 1.
		int ratate = (outWidth < outHeight) ? outWidth : outHeight;
		int temp = ratate / REQUIRE_WIDTH;
		// 设置缩小的比例
		if (temp <= 0)
			sampleRate = 1;
		else {
			sampleRate = temp;
		}
		options.inSampleSize = sampleRate;
		Bitmap m_photo = BitmapFactory.decodeFile(sPicPath, options);
		System.out.println("============图片m_photo=" + m_photo);
		// A missing or undecodable file gives no bitmap.
		if (m_photo == null)
			return null;
		// 定义缩略图的大小，居中裁减图片
		int left = 0;
		int top = 0;
		int width = m_photo.getWidth();
		int height = m_photo.getHeight();
		// A negative offset means that side is below 180, e.g. width 250 gives left 35, width 150
		// gives -15.
		left = (width - REQUIRE_WIDTH) / 2;
		top = (height - REQUIRE_HEIGHT) / 2;
		// When both sides are under 180 the bitmap is returned as decoded, with no toast.
		if (left < 0 && top >= 0) {
			Toast.makeText(context, "所选图片尺寸不符合要求。", Toast.LENGTH_LONG).show();
		} else if (left >= 0 && top < 0) {
			Toast.makeText(context, "所选图片尺寸不符合要求。", Toast.LENGTH_LONG).show();
		} else if (left < 0 && top < 0) {
			// 不做任何处理
		} else {
			// 裁减图片
			m_photo = Bitmap.createBitmap(m_photo, left, top, REQUIRE_WIDTH, REQUIRE_HEIGHT);
		}
		return m_photo;
	}
	
}
