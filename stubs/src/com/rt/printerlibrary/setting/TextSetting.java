// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.bean.Position;
import com.rt.printerlibrary.enumerate.CpclFontTypeEnum;
import com.rt.printerlibrary.enumerate.PrintRotation;
import com.rt.printerlibrary.enumerate.SettingEnum;
import com.rt.printerlibrary.enumerate.TscFontTypeEnum;

/** Text style read by Cmd.getTextCmd. Align: 0 left, 1 centre, 2 right. */
public class TextSetting {
    private TscFontTypeEnum tscFontTypeEnum;
    private CpclFontTypeEnum cpclFontTypeEnum;
    private Position txtPrintPosition = new Position(0, 0);
    private PrintRotation printRotation = PrintRotation.Rotate0;
    private int xMultiplication = 1;
    private int yMultiplication = 1;
    private SettingEnum bold = SettingEnum.Disable;
    private SettingEnum underline = SettingEnum.Disable;
    private SettingEnum doubleHeight = SettingEnum.Disable;
    private SettingEnum doubleWidth = SettingEnum.Disable;
    private SettingEnum doublePrinting = SettingEnum.Disable;
    private int align = 0;

    public TscFontTypeEnum getTscFontTypeEnum() {
        return tscFontTypeEnum;
    }

    public void setTscFontTypeEnum(TscFontTypeEnum tscFontTypeEnum) {
        this.tscFontTypeEnum = tscFontTypeEnum;
    }

    public CpclFontTypeEnum getCpclFontTypeEnum() {
        return cpclFontTypeEnum;
    }

    public void setCpclFontTypeEnum(CpclFontTypeEnum cpclFontTypeEnum) {
        this.cpclFontTypeEnum = cpclFontTypeEnum;
    }

    public Position getTxtPrintPosition() {
        return txtPrintPosition;
    }

    public void setTxtPrintPosition(Position txtPrintPosition) {
        this.txtPrintPosition = txtPrintPosition;
    }

    public PrintRotation getPrintRotation() {
        return printRotation;
    }

    public void setPrintRotation(PrintRotation printRotation) {
        this.printRotation = printRotation;
    }

    public int getxMultiplication() {
        return xMultiplication;
    }

    public void setxMultiplication(int xMultiplication) {
        this.xMultiplication = xMultiplication;
    }

    public int getyMultiplication() {
        return yMultiplication;
    }

    public void setyMultiplication(int yMultiplication) {
        this.yMultiplication = yMultiplication;
    }

    public SettingEnum getBold() {
        return bold;
    }

    public void setBold(SettingEnum bold) {
        this.bold = bold;
    }

    public SettingEnum getUnderline() {
        return underline;
    }

    public void setUnderline(SettingEnum underline) {
        this.underline = underline;
    }

    public SettingEnum getDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(SettingEnum doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public SettingEnum getDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(SettingEnum doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public SettingEnum getDoublePrinting() {
        return doublePrinting;
    }

    public void setDoublePrinting(SettingEnum doublePrinting) {
        this.doublePrinting = doublePrinting;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }
}
