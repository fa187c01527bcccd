// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.enumerate;

/** TSPL font name and its character height in dots. */
public enum TscFontTypeEnum {
    Font_TSS24_BF2_For_Simple_Chinese("TSS24.BF2", 24);

    private final String name;
    private final int height;

    TscFontTypeEnum(String name, int height) {
        this.name = name;
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public int getHeight() {
        return height;
    }
}
