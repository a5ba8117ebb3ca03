/*
 * Stream helpers: one turns a string into an in-memory input stream, the other copies an input
 * stream into a file in 8192-byte chunks.
 */
package com.obvolia.bman.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileAccess {

	/**  
	* 将一个字符串转化为输入流 
	* @param  sInputString   要转换的字符串  
	* @return 输入流    
	*/   
	public static InputStream String2InputStream(String sInputString){   
	    // getBytes without a charset encodes with the platform default encoding.
	    return new ByteArrayInputStream(sInputString.getBytes());   
	} 
	/*   
	 * 将buffer流转为SD文件   
	 */   
	public static void InputStreamtoFile( InputStream input , File file )   {
		int READ = 8192;   
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			/*read from the buffer*/		     
			byte[] buffer = new byte[READ];   
			int bytesRead = 0;   
			// read returns -1 at end of stream, and only bytesRead bytes are written, so a short
			// final chunk gets no stale buffer bytes.
			while ( (bytesRead = input.read( buffer, 0, buffer.length) ) != -1)   
			{   
				output.write( buffer, 0, bytesRead);   
			}   
			output.close();
			input.close();
		} 
		catch (Exception e) 
		{
			// Exceptions are printed and not rethrown, so the caller receives no indication of
			// whether the copy finished.
			e.printStackTrace();
		}		
	}

}
