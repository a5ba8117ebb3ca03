/*
 * The receipt printer: a Bluetooth device the terminal can see (NAME, ADDRESS). Its paper is
 * target/device/printer-paper.txt: the ESC/POS and TSPL it is sent, printed as text (pictures and cuts
 * marked), so that a user can read the receipt. The raw bytes are kept in printer-paper.bin.
 */
package com.obvolia.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;

public final class HostPrinter {
    public static final String NAME = "GP-58 Printer";
    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final File PAPER = new File(PosData.DEVICE_DIR, "printer-paper.txt");
    private static final File RAW = new File(PosData.DEVICE_DIR, "printer-paper.bin");
    private static final Charset GB = Charset.forName("GB18030");

    private HostPrinter() {
    }

    /** Feeds the paper from what the printer receives on a connection, until it closes. */
    static void receive(InputStream in) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                int n;
                while ((n = in.read(buf)) > 0) print(buf, n);
            } catch (IOException ignored) {
                // the connection closed
            }
        }, "printer");
        t.setDaemon(true);
        t.start();
    }

    private static synchronized void print(byte[] buf, int n) throws IOException {
        PosData.DEVICE_DIR.mkdirs();
        try (FileOutputStream raw = new FileOutputStream(RAW, true)) {
            raw.write(buf, 0, n);
        }
        Files.write(PAPER.toPath(), render(Files.readAllBytes(RAW.toPath())).getBytes("UTF-8"));
    }

    /** The paper's text so far. */
    public static synchronized String paper() {
        try {
            return PAPER.exists() ? new String(Files.readAllBytes(PAPER.toPath()), "UTF-8") : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static synchronized void newRoll() {
        RAW.delete();
        PAPER.delete();
    }

    static String render(byte[] b) {
        StringBuilder out = new StringBuilder();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xFF;
            // n is read as a signed byte, so a count of 128 or more feeds no lines here. A real
            // ESC/POS printer feeds 0 to 255 lines.
            if (c == 0x1B && i + 2 < b.length && b[i + 1] == 0x64) {          // ESC d n: feed n lines
                flush(text, out);
                for (int k = 0; k < b[i + 2]; k++) out.append('\n');
                i += 3;
            } else if (c == 0x1B && i + 1 < b.length && b[i + 1] == 0x40) {   // ESC @: initialise
                i += 2;
            } else if (c == 0x1D && i + 2 < b.length && b[i + 1] == 0x56) {   // GS V m: cut
                flush(text, out);
                out.append("-------- 切纸 --------\n");
                i += 3;
            } else if (c == 0x1D && i + 7 < b.length && b[i + 1] == 0x76 && b[i + 2] == 0x30) { // GS v 0: picture
                flush(text, out);
                int w = (b[i + 4] & 0xFF) + 256 * (b[i + 5] & 0xFF), h = (b[i + 6] & 0xFF) + 256 * (b[i + 7] & 0xFF);
                out.append("[图片 ").append(w * 8).append('x').append(h).append("]\n");
                i += 8 + w * h;
            } else {
                text.write(c);
                i++;
            }
        }
        flush(text, out);
        return out.toString();
    }

    private static void flush(ByteArrayOutputStream text, StringBuilder out) {
        out.append(new String(text.toByteArray(), GB));
        text.reset();
    }
}
