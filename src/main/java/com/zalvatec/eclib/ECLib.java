/*
 * Holds shared message-type names and the process-wide native initialize and cleanup calls;
 * loading this class loads the native library.
 */
package com.zalvatec.eclib;

public class ECLib {
	public static final long ECP_PROT_VER = 10;
    
    public static final String   MSG_TYPE_TEXT = "text";
	public static final String   MSG_TYPE_IMAGE = "image";
	public static final String   MSG_TYPE_AUDIO = "audio";
	public static final String   MSG_TYPE_VIDEO = "video";
	public static final String   MSG_TYPE_LINK = "link";
	public static final String   MSG_TYPE_SYSTEM = "system";
	public static final String   MSG_TYPE_FILE = "file";
	public static final String   MSG_TYPE_TCUSTOM = "custom";

	public static native long initialize();
	public static native void cleanup();
    
    static {
        // A missing native library ends the process at once rather than surfacing an error to the
        // caller.
        try {
            System.loadLibrary("eclib-1.4.0");
        } catch (UnsatisfiedLinkError e) {
            System.exit(1);
        }
    }
}
