// Stand-in for the Ciontek vpos SDK class, written from the app's calls (the vendor SDK is not in any registry).
package vpos.apipackage;

/**
 * Thrown by PosApiHelper.PrintInit with the printer's status code.
 */
public class PrintInitException extends Exception {

    private final int exceptionCode;

    public PrintInitException(int exceptionCode) {
        super("Printer init failed: " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
