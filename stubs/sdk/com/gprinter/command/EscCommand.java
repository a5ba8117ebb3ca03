/*
 * Stand-in for the Gprinter SDK's ESC/POS command builder (the vendor SDK is not served by any registry).
 * Called members only; builds the real ESC/POS bytes.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    public enum ENABLE {
        OFF((byte) 0), ON((byte) 1);

        private final byte value;

        ENABLE(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    private final Vector<Byte> command = new Vector<Byte>();

    private void add(byte... bytes) {
        for (byte b : bytes) command.add(b);
    }

    /** Text in the printer's Chinese code page (GB18030). */
    public void addText(String text) {
        add(text.getBytes(Charset.forName("GB18030")));
    }

    /** GS V 1: partial cut. */
    public void addCutPaper() {
        add((byte) 0x1D, (byte) 0x56, (byte) 0x01);
    }

    /** ESC d n: print and feed n lines. */
    public void addPrintAndFeedLines(byte n) {
        add((byte) 0x1B, (byte) 0x64, n);
    }

    /** GS v 0: the bitmap scaled to nWidth dots, one bit a dot (dark pixels print). */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        if (bitmap == null) return;
        int width = (nWidth + 7) / 8 * 8;
        int height = Math.max(1, bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int bytesPerRow = width / 8;
        add((byte) 0x1D, (byte) 0x76, (byte) 0x30, (byte) nMode,
                (byte) (bytesPerRow & 0xFF), (byte) (bytesPerRow >> 8), (byte) (height & 0xFF), (byte) (height >> 8));
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < bytesPerRow; xb++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int c = scaled.getPixel(xb * 8 + bit, y);
                    int lum = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
                    if (Color.alpha(c) > 127 && lum < 128) b |= 0x80 >> bit;
                }
                add((byte) b);
            }
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
