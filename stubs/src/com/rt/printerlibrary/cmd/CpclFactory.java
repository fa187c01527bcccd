// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.CpclFontTypeEnum;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;

/** CPCL label commands, at 200 dpi (8 dots per mm). */
public class CpclFactory {
    private static final String[] ALIGN = {"LEFT", "CENTER", "RIGHT"};

    public Cmd create() {
        return new Cmd() {
            @Override
            public byte[] getCpclHeaderCmd(int widthMm, int heightMm, int copies, int offset) {
                return ascii("! " + offset + " 200 200 " + heightMm * 8 + " " + copies + "\r\n"
                        + "PAGE-WIDTH " + widthMm * 8 + "\r\n");
            }

            @Override
            public byte[] getCommonSettingCmd(CommonSetting setting) {
                return ascii("SPEED " + setting.getSpeedEnum().getValue() + "\r\n");
            }

            /** Alignment, bold and underline, then one TEXT command per line, each below the last. */
            @Override
            public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
                CpclFontTypeEnum font = setting.getCpclFontTypeEnum();
                int y = setting.getTxtPrintPosition().getY();
                StringBuilder sb = new StringBuilder(ALIGN[setting.getAlign()]).append("\r\n")
                        .append("SETBOLD ").append(setting.getBold() == SettingEnum.Enable ? 1 : 0).append("\r\n")
                        .append("UNDERLINE ").append(setting.getUnderline() == SettingEnum.Enable ? "ON" : "OFF")
                        .append("\r\n");
                for (String line : text.split("\n")) {
                    sb.append("TEXT ").append(font.getFont()).append(' ').append(font.getSize()).append(' ')
                            .append(setting.getTxtPrintPosition().getX()).append(' ').append(y).append(' ')
                            .append(line).append("\r\n");
                    y += font.getHeight();
                }
                return sb.toString().getBytes(charsetName);
            }

            @Override
            public byte[] getEndCmd() {
                return ascii("PRINT\r\n");
            }
        };
    }
}
