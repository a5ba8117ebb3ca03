/*
 * The terminal's microphone: a recording stopped leaves its file where the app asked, holding silence in
 * AMR for the time the recording ran (the recorder of Robolectric writes nothing).
 */
package com.obvolia.host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
    /** AMR-NB file header, then silent frames (mode 7, no data bits set) of 20 ms each. */
    private static final byte[] HEADER = "#!AMR\n".getBytes();

    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.elapsedRealtime();
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        String path = getOutputPath();
        if (path == null) return;
        // AMR is written whatever output format the app set, and only at stop, while Android's
        // recorder writes the chosen format as it records.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(HEADER);
            byte[] frame = new byte[32];
            frame[0] = 0x3C;
            for (long i = (SystemClock.elapsedRealtime() - started) / 20; i > 0; i--) out.write(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
