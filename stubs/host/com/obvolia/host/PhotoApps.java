/*
 * The terminal's gallery, camera and crop apps, answering what the app starts them for: the gallery
 * hands back a picture it holds, the camera takes one into the file it is given, and the crop app
 * returns the square the request asks for as a bitmap.
 */
package com.obvolia.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PhotoApps {
    private static final File PICTURES = new File(PosData.DEVICE_DIR, "pictures");

    private PhotoApps() {
    }

    private static File photo(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(255, 160, 0));
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The answer of the app the request went to; resultCode[0] gets its result code. */
    public static Intent answer(Intent request, int[] resultCode) throws IOException {
        resultCode[0] = Activity.RESULT_OK;
        if (Intent.ACTION_PICK.equals(request.getAction())) {
            // Every pick hands back the same orange 400 by 300 PNG, where a real gallery returns
            // the picture the user chose.
            return new Intent().setData(Uri.fromFile(photo(new File(PICTURES, "shop.png"))));
        }
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // That same orange PNG is written to EXTRA_OUTPUT, where a real camera writes the
            // photo it took.
            photo(new File(out.getPath()));
            return new Intent();
        }
        if ("com.android.camera.action.CROP".equals(request.getAction())) {
            Bitmap source = BitmapFactory.decodeFile(request.getData().getPath());
            int side = Math.min(source.getWidth(), source.getHeight());
            Bitmap square = Bitmap.createBitmap(source, 0, 0, side, side);
            return new Intent().putExtra("data", Bitmap.createScaledBitmap(square,
                    request.getIntExtra("outputX", side), request.getIntExtra("outputY", side), true));
        }
        resultCode[0] = Activity.RESULT_CANCELED;
        return null;
    }
}
