// Stand-in for the Rongta printer SDK, written from this app's calls (rugtek/BP02Activity); not the vendor's code.
package com.rt.printerlibrary.cmd;

import com.rt.printerlibrary.exception.SdkException;
import com.rt.printerlibrary.setting.CommonSetting;
import com.rt.printerlibrary.setting.TextSetting;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Builds commands of one printer language and collects the appended ones for a single write.
 * A command the language lacks throws UnsupportedOperationException, except that a language
 * without a job header or end command returns no bytes for it.
 */
public abstract class Cmd {
    private final ByteArrayOutputStream appended = new ByteArrayOutputStream();
    protected String charsetName = "UTF-8";

    public void append(byte[] cmd) {
        appended.write(cmd, 0, cmd.length);
    }

    public byte[] getAppendCmds() {
        return appended.toByteArray();
    }

    public byte[] getHeaderCmd() {
        return new byte[0];
    }

    public byte[] getEndCmd() {
        return new byte[0];
    }

    public byte[] getLFCRCmd() {
        return new byte[] {'\r', '\n'};
    }

    public byte[] getCommonSettingCmd(CommonSetting setting) {
        throw new UnsupportedOperationException("no common settings in this printer language");
    }

    public byte[] getCpclHeaderCmd(int widthMm, int heightMm, int copies, int offset) {
        throw new UnsupportedOperationException("CPCL only");
    }

    public byte[] getPrintCopies(int copies) throws SdkException {
        throw new SdkException("copies are set by TSC only");
    }

    /** The text in this command's charset with the setting's style. */
    public abstract byte[] getTextCmd(TextSetting setting, String text) throws UnsupportedEncodingException;

    /** As getTextCmd(setting, text), after switching this command to charsetName. */
    public byte[] getTextCmd(TextSetting setting, String text, String charsetName)
            throws UnsupportedEncodingException {
        this.charsetName = charsetName;
        return getTextCmd(setting, text);
    }

    protected static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    protected static byte[] join(byte[] head, byte[] tail) {
        byte[] all = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }
}
