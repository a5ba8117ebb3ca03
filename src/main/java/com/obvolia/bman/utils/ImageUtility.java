/*
 * Decodes a local image file into a Bitmap through a file stream.
 */
package com.obvolia.bman.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**  
* 图片处理-图片取出    
*/ 
public class ImageUtility {

	/**  
	* 把从本地取出的缓存图片转为Bitmap对象
	* @param  sImgPathFullName   图片全路径名
	* @return bitmap    
	*/   
	public static Bitmap getLoacalBitmap(String sImgPathFullName) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(sImgPathFullName);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null when the file cannot be opened, with the IOException printed, and also when
		// decodeStream cannot decode the data.
		return bitmap;
	}
}
