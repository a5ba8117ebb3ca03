/*
 * Loads an image file scaled down so that its shorter side is near 180 pixels. It then crops the
 * central 180×180 square, returning the image uncropped when it cannot. When only one side is
 * shorter than 180 pixels, it shows a toast and returns the scaled image. When both sides are
 * shorter, it returns the scaled image without a toast.
 */
package com.obvolia.ecim.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

public class ECImageCommon {

	public static Bitmap changeBitmap(Context context, String strPath) {		
		Bitmap m_photo=null;
		BitmapFactory.Options options = new BitmapFactory.Options();		
		options.inJustDecodeBounds = true;	// 设置此参数解析部分图片时不返回bitMap,只会返回null
		m_photo = BitmapFactory.decodeFile(strPath, options);// 使用BitmapFactory的decodeFile方法获取图片的原始宽高
		options.inJustDecodeBounds = false;// 设置此参数解析图片，返回bitmap
		// 按比例压缩
		// 先获取宽与高中较小的数值	
		float imgSmall = options.outWidth;// 获取图片的宽
		if (options.outHeight < options.outWidth)
			imgSmall = options.outHeight;// 获取图片的高	
		// Example: a 1000×720 image has a shorter side of 720, and 720/180 = 4, so it decodes at
		// about 250×180.
		int nInSampleSize = (int) (imgSmall / 180);		// 使较短边缩小到约180
		if (nInSampleSize <= 0)//返回缩小小于一的值没有意义,切换为1
			nInSampleSize = 1;
		options.inSampleSize = nInSampleSize;// 设置图片压缩比
		m_photo=BitmapFactory.decodeFile(strPath, options);// 使用BitmapFactory的decodeFile方法获取图片
		System.out.println("============图片m_photo="+m_photo);
		// A missing or undecodable file gives no bitmap.
		if (m_photo == null)
			return null;
		Bitmap imageCut = null;
		int xCut = m_photo.getWidth();
		int yCut = m_photo.getHeight();
		// 裁剪图片中央180*180的区域
		xCut = (xCut - 180) / 2;
		yCut = (yCut - 180) / 2;
		if (xCut < 0 && yCut >= 0) {
			Toast.makeText(context,"所选图片尺寸不符合要求。", Toast.LENGTH_LONG).show();
		} else if (xCut >= 0 && yCut < 0) {
			Toast.makeText(context,"所选图片尺寸不符合要求。", Toast.LENGTH_LONG).show();
		} else if (xCut >= 0 || yCut >= 0) {
			imageCut = Bitmap.createBitmap(m_photo, xCut, yCut, 180, 180);
			return imageCut;
		}
		return m_photo;
	}
}
