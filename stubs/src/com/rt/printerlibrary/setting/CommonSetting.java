// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.setting;

import com.rt.printerlibrary.bean.LableSizeBean;
import com.rt.printerlibrary.enumerate.PrintDirection;
import com.rt.printerlibrary.enumerate.SpeedEnum;

/** Job settings read by Cmd.getCommonSettingCmd. */
public class CommonSetting {
    private LableSizeBean lableSizeBean;
    private int labelGap;
    private PrintDirection printDirection = PrintDirection.NORMAL;
    private SpeedEnum speedEnum;
    private int escLineSpacing = -1;

    public LableSizeBean getLableSizeBean() {
        return lableSizeBean;
    }

    public void setLableSizeBean(LableSizeBean lableSizeBean) {
        this.lableSizeBean = lableSizeBean;
    }

    /** Gap between labels in millimetres. */
    public int getLabelGap() {
        return labelGap;
    }

    public void setLabelGap(int labelGap) {
        this.labelGap = labelGap;
    }

    public PrintDirection getPrintDirection() {
        return printDirection;
    }

    public void setPrintDirection(PrintDirection printDirection) {
        this.printDirection = printDirection;
    }

    public SpeedEnum getSpeedEnum() {
        return speedEnum;
    }

    public void setSpeedEnum(SpeedEnum speedEnum) {
        this.speedEnum = speedEnum;
    }

    /** Line spacing in dots; -1 (unset) keeps the printer's default. */
    public int getEscLineSpacing() {
        return escLineSpacing;
    }

    public void setEscLineSpacing(int escLineSpacing) {
        this.escLineSpacing = escLineSpacing;
    }
}
