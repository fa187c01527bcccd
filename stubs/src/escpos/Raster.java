// Part of the printer SDK stand-ins in stubs/, written from the app's calls: the ESC/POS raster
// image command that the Epson, NGX and Gprinter stand-ins send for a bitmap.
package escpos;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public final class Raster {

    /**
     * GS v 0 m with the region's size, then one bit per pixel, rows padded to whole bytes; a pixel
     * prints when it is opaque and darker than mid grey.
     */
    public static byte[] image(Bitmap image, int x, int y, int width, int height, int mode) {
        int rowBytes = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] header = {0x1D, 'v', '0', mode, rowBytes & 0xFF, rowBytes >> 8, height & 0xFF, height >> 8};
        for (int b : header) {
            out.write(b);
        }
        int[] row = new int[width];
        for (int r = 0; r < height; r++) {
            image.getPixels(row, 0, width, x, y + r, width, 1);
            for (int b = 0; b < rowBytes; b++) {
                int bits = 0;
                for (int i = 0; i < 8 && b * 8 + i < width; i++) {
                    int p = row[b * 8 + i];
                    int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                    if (Color.alpha(p) >= 128 && grey < 128) {
                        bits |= 0x80 >> i;
                    }
                }
                out.write(bits);
            }
        }
        return out.toByteArray();
    }
}
