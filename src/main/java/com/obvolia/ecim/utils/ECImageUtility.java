/*
 * Decodes the image file at a path into a bitmap. Returns null when the file cannot be opened, or
 * when the decoder cannot read its contents.
 */
package com.obvolia.ecim.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ECImageUtility {

	/**
	 * 将本地图片根据路径转成Bitmap类型
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis);	// 把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
