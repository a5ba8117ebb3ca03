/*
 * Stand-in for libhtft-1.0's transfer manager: a Robolectric shadow of TransferManager (its static block,
 * which loads the native library, is replaced), holding the download folder that ShadowRzyFileManager
 * downloads into.
 */
package com.obvolia.host;

import com.obvolia.ft.TransferManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.util.UUID;

@Implements(TransferManager.class)
public class ShadowTransferManager {
    private static String downloadDir;

    @Resetter
    public static void reset() {
        downloadDir = null;
    }

    static File downloadDir() {
        return downloadDir != null ? new File(downloadDir) : new File(PosData.DEVICE_DIR, "download");
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long initialize(String strConfig) {
        downloadDir = strConfig;
        return 0;
    }

    @Implementation
    protected static void cleanup() {
    }

    @Implementation
    protected static String createId() {
        return UUID.randomUUID().toString();
    }

    @Implementation
    protected static void setDownloadDirPath(String strPath) {
        downloadDir = strPath;
    }
}
