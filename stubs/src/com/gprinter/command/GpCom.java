// Stand-in for the Gprinter SDK, written from this app's calls (gprinter/*); not the vendor's code.
package com.gprinter.command;

public class GpCom {

    /** Result codes of GpService calls, which return their ordinal. */
    public enum ERROR_CODE {
        SUCCESS("Success"),
        FAILED("Failed"),
        DEVICE_ALREADY_OPEN("Device already open"),
        PORT_IS_NOT_OPEN("Port is not open");

        private final String text;

        ERROR_CODE(String text) {
            this.text = text;
        }
    }

    public static String getErrorText(ERROR_CODE code) {
        return code.text;
    }
}
