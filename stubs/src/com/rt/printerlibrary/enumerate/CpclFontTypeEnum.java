// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.enumerate;

/** CPCL font number, size number and character height in dots. */
public enum CpclFontTypeEnum {
    Font_Chinese_24x24(24, 0, 24);

    private final int font;
    private final int size;
    private final int height;

    CpclFontTypeEnum(int font, int size, int height) {
        this.font = font;
        this.size = size;
        this.height = height;
    }

    public int getFont() {
        return font;
    }

    public int getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }
}
