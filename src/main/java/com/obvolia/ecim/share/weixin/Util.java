/*
 * Compresses a bitmap to PNG bytes for WeChat thumbnails, optionally recycling it afterwards. PNG
 * is lossless, so the quality value of 100 has no effect.
 */
package com.obvolia.ecim.share.weixin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 工具类
 * */
public class Util {
	/**
	 * 将Bitmap转换为字节数组
	 * @param bmp 图片
	 * @param needRecycle 是否从内存中回收Bitmap
	 * */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compress, so the bytes are already written; a bitmap passed with
		// true must not be used again.
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
