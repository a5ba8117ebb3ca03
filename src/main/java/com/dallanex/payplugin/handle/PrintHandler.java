/*
 * Keeps a lazily created singleton that stores the caller's BasePrintCallback and starts a remote
 * print through the plug-in's AIDL interface, always passing its one ProgressListener. Because
 * callback is a single field, a second print replaces the first print's callback before the first
 * print's events arrive. saveBitmap writes a PNG into the app's private files directory.
 */
package com.dallanex.payplugin.handle;

import android.graphics.Bitmap;
import android.os.RemoteException;

import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.UMFAidlInterfaceCore;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.util.DallaNexLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Hands a print job to the plug-in's printer (startPrint, code 8); the outcome comes back through
 * ProgressListener to the caller's BasePrintCallback.
 */
public class PrintHandler {
    private static PrintHandler instance;

    /**
     * Package-private so ProgressListener can reach it; null until the first print.
     */
    BasePrintCallback callback;

    private final ProgressListener listener = new ProgressListener(this);

    public static PrintHandler getInstance() {
        if (instance == null) {
            synchronized (PrintHandler.class) {
                if (instance == null) {
                    instance = new PrintHandler();
                }
            }
        }
        return instance;
    }

    public void print(UMFAidlInterfaceCore aidl, String merchantHeader, String data, String marketingMaterial,
                      int printNum, BasePrintCallback basePrintCallback) {
        callback = basePrintCallback;
        try {
            // A RemoteException is only printed, and callback is not told, so the caller gets no
            // event when the start fails.
            aidl.startPrint(merchantHeader, data, marketingMaterial, printNum, listener);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** Saves the picture as a PNG in the app's files folder, where the plug-in prints it from. */
    public void saveBitmap(Bitmap printBitmap, String fileName) {
        File file = new File(DallaNex.getInstance().getApplication().getFilesDir(), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // For PNG the quality value 100 has no effect, since the format is lossless.
            printBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // Failures are logged only in debug mode, through DallaNexLog, and are not rethrown,
            // so the caller cannot tell whether the file exists.
            DallaNexLog.e("saveBitmap failed: " + e.getMessage());
        }
    }
}
