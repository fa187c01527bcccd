// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;

/** ESC/POS receipt commands. */
public class EscCmd extends Cmd {

    public void setChartsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /** ESC @: initialise the printer. */
    @Override
    public byte[] getHeaderCmd() {
        return new byte[] {0x1B, 0x40};
    }

    /** ESC 3 n sets the line spacing; ESC 2 restores the default when none is set. */
    @Override
    public byte[] getCommonSettingCmd(CommonSetting setting) {
        int spacing = setting.getEscLineSpacing();
        return spacing < 0 ? new byte[] {0x1B, 0x32} : new byte[] {0x1B, 0x33, (byte) spacing};
    }

    /**
     * ESC $ (x position), ESC a (align), ESC E (bold), ESC - (underline), GS ! (double width and
     * height), ESC G (double strike), then the text.
     */
    @Override
    public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
        int x = setting.getTxtPrintPosition().getX();
        int size = (on(setting.getDoubleWidth()) << 4) | on(setting.getDoubleHeight());
        byte[] style = {0x1B, 0x24, (byte) x, (byte) (x >> 8),
                0x1B, 0x61, (byte) setting.getAlign(),
                0x1B, 0x45, (byte) on(setting.getBold()),
                0x1B, 0x2D, (byte) on(setting.getUnderline()),
                0x1D, 0x21, (byte) size,
                0x1B, 0x47, (byte) on(setting.getDoublePrinting())};
        return join(style, text.getBytes(charsetName));
    }

    private static int on(SettingEnum setting) {
        return setting == SettingEnum.Enable ? 1 : 0;
    }
}
