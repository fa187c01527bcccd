// Stand-in for the Ciontek vpos SDK class, written from the app's calls (the vendor SDK is not in any registry).
package vpos.apipackage;

import android.util.Log;

/**
 * The built-in printer of the terminal has no Bluetooth link, so this stand-in drives a plain
 * in-memory device instead: PrintStr queues text, PrintStart prints the queue onto {@link #paper}
 * (the printed text, read by tests). The device is powered through SysSetPower; without power
 * the status is -3 (low voltage), otherwise 0 (ready).
 */
public class PosApiHelper {

    /** Everything the device has printed, in order. */
    public static final StringBuffer paper = new StringBuffer();
    /** The gray level the device prints with. */
    public static volatile int gray;

    private static final PosApiHelper instance = new PosApiHelper();
    private static final int STATUS_OK = 0;
    private static final int STATUS_LOW_VOLTAGE = -3;

    private volatile boolean powered;
    private final StringBuffer queue = new StringBuffer();

    public static PosApiHelper getInstance() {
        return instance;
    }

    public void SysSetPower(int on) {
        powered = on != 0;
    }

    public int PrintInit() throws PrintInitException {
        int status = PrintCheckStatus();
        if (status != STATUS_OK) {
            throw new PrintInitException(status);
        }
        queue.setLength(0);
        return STATUS_OK;
    }

    public void PrintSetGray(int level) {
        gray = level;
    }

    public int PrintCheckStatus() {
        return powered ? STATUS_OK : STATUS_LOW_VOLTAGE;
    }

    public void PrintStr(String text) {
        queue.append(text);
    }

    public int PrintStart() {
        int status = PrintCheckStatus();
        if (status == STATUS_OK) {
            if (Sys.logOn) {
                Log.d("vpos", queue.toString());
            }
            paper.append(queue);
            queue.setLength(0);
        }
        return status;
    }
}
