// Stand-in for the Gprinter SDK, written from this app's calls (gprinter/*); not the vendor's code.
package com.gprinter.command;

import escpos.Raster;

import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;
import java.util.Vector;

/** Collects ESC/POS command bytes. */
public class EscCommand {

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum FONT {
        FONTA, FONTB
    }

    public enum ENABLE {
        OFF, ON
    }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    /** ESC d n: prints the buffer and feeds n lines. */
    public void addPrintAndFeedLines(byte lines) {
        add(0x1B, 0x64, lines);
    }

    /** LF: prints the buffer and feeds one line. */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC a n. */
    public void addSelectJustification(JUSTIFICATION just) {
        add(0x1B, 0x61, just.value);
    }

    /** ESC ! n: font B, emphasized, double height, double width and underline as bits 0, 3, 4, 5, 7. */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
            ENABLE underline) {
        int n = (font == FONT.FONTB ? 0x01 : 0)
                | (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0)
                | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1B, 0x21, n);
    }

    /** The text as UTF-8 bytes. */
    public void addText(String text) {
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            command.add(b);
        }
    }

    /**
     * GS v 0: the bitmap scaled to width dots, one bit per pixel, set where the pixel is dark.
     * mode is the GS v 0 m byte (0 normal, 1 double width, 2 double height, 3 both).
     */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        if (bitmap.getWidth() != width) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        for (byte b : Raster.image(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mode)) {
            command.add(b);
        }
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
