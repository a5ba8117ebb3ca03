/*
 * Static helpers that read text, write text and copy files, each closing its streams in a finally
 * block even when an exception is thrown. Reading and writing use the platform default charset.
 * Reading rebuilds every line with a "\r\n" ending, so passing a file through readTextFile and
 * then writeTextFile can change its line endings and adds a final line break if there was none.
 */
package com.garvivel.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    private static final int BUFFER = 8192;
    /**
     * Read text file
     * 
     * @param file
     * @return string
     * @throws IOException
     */
    public static String readTextFile(File file) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The finally block still closes the file stream if reading throws.
            return readTextInputStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public static String readTextInputStream(InputStream in) throws IOException {

        StringBuffer strBuffer = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;

            while ((line = reader.readLine()) != null) {
                // Every line gets "\r\n", so "a\nb" becomes "a\r\nb\r\n"; an empty input gives "".
                strBuffer.append(line).append("\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }

        }

        return strBuffer.toString();

    }

    public static void writeTextFile(File file, String str) throws IOException {
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            // Writes the string's bytes in the default charset, replacing any existing content of
            // the file.
            out.write(str.getBytes());

        } finally {
            if (out != null) {
                out.close();
            }
        }

    }
    
    public static void copyFile(File src, File tar)
            throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src));
            out = new BufferedOutputStream(new FileOutputStream(tar));

            byte[] b = new byte[BUFFER];
            int count = 0;
            // Copies in chunks of up to 8192 bytes until read returns -1; the target is
            // overwritten.
            while ((count = in.read(b)) != -1) {
                out.write(b, 0, count);
            }
            out.flush();

        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
        }
    }

}
