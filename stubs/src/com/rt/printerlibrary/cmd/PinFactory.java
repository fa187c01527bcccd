// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;

/** ESC/P commands for dot-matrix (pin) printers. */
public class PinFactory {
    public Cmd create() {
        return new Cmd() {
            /** ESC @: initialise the printer. */
            @Override
            public byte[] getHeaderCmd() {
                return new byte[] {0x1B, 0x40};
            }

            /** FF: eject the page. */
            @Override
            public byte[] getEndCmd() {
                return new byte[] {0x0C};
            }

            /**
             * ESC a (align), ESC E/F (bold on/off), ESC - (underline), ESC w (double height),
             * ESC W (double width), ESC G/H (double strike on/off), then the text.
             */
            @Override
            public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
                byte[] style = {0x1B, 0x61, (byte) setting.getAlign(),
                        0x1B, (byte) (on(setting.getBold()) == 1 ? 'E' : 'F'),
                        0x1B, 0x2D, on(setting.getUnderline()),
                        0x1B, 0x77, on(setting.getDoubleHeight()),
                        0x1B, 0x57, on(setting.getDoubleWidth()),
                        0x1B, (byte) (on(setting.getDoublePrinting()) == 1 ? 'G' : 'H')};
                return join(style, text.getBytes(charsetName));
            }
        };
    }

    private static byte on(SettingEnum setting) {
        return (byte) (setting == SettingEnum.Enable ? 1 : 0);
    }
}
