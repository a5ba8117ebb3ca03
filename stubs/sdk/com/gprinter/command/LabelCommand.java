/*
 * Stand-in for the Gprinter SDK's TSPL label command builder (the vendor SDK is not served by any
 * registry). Called members only; builds the real TSPL text commands.
 */
package com.gprinter.command;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * Builds TSPL label commands as GB18030 text lines, each ending in CR LF, appended in call order
 * to one byte vector that getCommand returns itself. Its enums hold only the constants listed.
 */
public class LabelCommand {

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);
        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);
        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_CHINESE("TSS24.BF2");
        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0);
        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1);
        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<Byte>();

    private void add(String line) {
        for (byte b : (line + "\r\n").getBytes(Charset.forName("GB18030"))) command.add(b);
    }

    public void addSize(int width, int height) {
        add("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        add("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        add("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addReference(int x, int y) {
        add("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        add("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF"));
    }

    public void addCls() {
        add("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScal, FONTMUL yScal, String text) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xScal.value + ","
                + yScal.value + ",\"" + text + "\"");
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
