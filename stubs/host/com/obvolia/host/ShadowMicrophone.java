/*
 * The terminal's microphone: a recording stopped leaves its file where the app asked, holding a short
 * stretch of silence in AMR (the recorder of Robolectric writes nothing).
 */
package com.obvolia.host;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    /** AMR-NB file header, then silent frames (mode 7, no data bits set). */
    private static final byte[] HEADER = "#!AMR\n".getBytes();

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String path = getOutputPath();
        if (path == null) return;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(HEADER);
            byte[] frame = new byte[32];
            frame[0] = 0x3C;
            for (int i = 0; i < 50; i++) out.write(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
