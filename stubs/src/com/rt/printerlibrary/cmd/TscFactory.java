// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.enumerate.TscFontTypeEnum;
import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.UnsupportedEncodingException;

/** TSPL label commands. */
public class TscFactory {
    public Cmd create() {
        return new Cmd() {
            @Override
            public byte[] getCommonSettingCmd(CommonSetting setting) {
                return ascii("SIZE " + setting.getLableSizeBean().getWidth() + " mm,"
                        + setting.getLableSizeBean().getHeight() + " mm\r\n"
                        + "GAP " + setting.getLabelGap() + " mm,0 mm\r\n"
                        + "DIRECTION " + setting.getPrintDirection().getValue() + "\r\n"
                        + "SPEED " + setting.getSpeedEnum().getValue() + "\r\n"
                        + "CLS\r\n");
            }

            /** One TEXT command per line, each below the last. */
            @Override
            public byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException {
                TscFontTypeEnum font = setting.getTscFontTypeEnum();
                int y = setting.getTxtPrintPosition().getY();
                StringBuilder sb = new StringBuilder();
                for (String line : text.split("\n")) {
                    sb.append("TEXT ").append(setting.getTxtPrintPosition().getX()).append(',').append(y)
                            .append(",\"").append(font.getName()).append("\",")
                            .append(setting.getPrintRotation().getDegrees()).append(',')
                            .append(setting.getxMultiplication()).append(',').append(setting.getyMultiplication())
                            .append(",\"").append(line).append("\"\r\n");
                    y += font.getHeight() * setting.getyMultiplication();
                }
                return sb.toString().getBytes(charsetName);
            }

            @Override
            public byte[] getPrintCopies(int copies) throws SdkException {
                if (copies < 1) {
                    throw new SdkException("copies must be at least 1");
                }
                return ascii("PRINT " + copies + "\r\n");
            }
        };
    }
}
