/*
 * Stream helpers: one wraps a string's bytes in an input stream, the other copies an input stream
 * into a file. ECDefaultDataReader uses the copy to create its debug properties file.
 */
package com.obvolia.ecim.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ECFileAccess {
	/*
	 * 工具：转成inputStream
	 */
	public static InputStream String2InputStream(String str){
		// getBytes() uses the platform default charset.
		ByteArrayInputStream stream=new ByteArrayInputStream(str.getBytes());
		return stream;
	}
	/*
	 * 工具：将inputStram转化成文件
	 */
	public static void InputStreamtoFile(InputStream inputStream, File file) {
		OutputStream outputStream=null;
		try {
			outputStream = new FileOutputStream(file);
			byte bs[] = new byte[1024 * 8];// 8k
			int len = 0;// bs[]的有效长度
			// Copies in 8 KB chunks until read returns -1 at end of stream.
			while ((len = inputStream.read(bs, 0, bs.length)) != -1) {
				outputStream.write(bs, 0, len);
			}
			outputStream.close();// 关闭文件输出流
			// The input stream is closed here, so callers must not read from it afterwards.
			inputStream.close();// 关闭文件输入流
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
