/*
 * The terminal's camera: hands a decoded code to the barcode view on screen, as the scanner does when
 * the camera sees one.
 */
package com.obvolia.host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.lang.reflect.Field;

public final class HostCamera {
    private HostCamera() {
    }

    public static void scan(Activity activity, String text) {
        BarcodeView view = find(activity.getWindow().getDecorView());
        if (view == null) throw new IllegalStateException("no scanner on screen");
        try {
            Field f = BarcodeView.class.getDeclaredField("callback");
            f.setAccessible(true);
            BarcodeCallback callback = (BarcodeCallback) f.get(view);
            // The code is handed straight to the view's listener, always as QR_CODE with no result
            // points. The view's own decode handling is skipped, so unlike a real decode, a view
            // set to scan once is not stopped after this result.
            callback.barcodeResult(new BarcodeResult(
                    new Result(text, text.getBytes(), new ResultPoint[0], BarcodeFormat.QR_CODE), null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BarcodeView find(View v) {
        if (v instanceof BarcodeView) return (BarcodeView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                BarcodeView found = find(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
