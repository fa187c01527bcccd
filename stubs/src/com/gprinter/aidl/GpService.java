// Stand-in for the Gprinter SDK, written from this app's calls (gprinter/*); not the vendor's code.
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * The print service's interface. The service lives in this app's process, so the binder it
 * returns from onBind is already the implementation and needs no marshalling.
 */
public interface GpService {

    /** Returns the ordinal of a GpCom.ERROR_CODE; the outcome of the link follows as broadcasts. */
    int openPort(int printerId, int portType, String address, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** Writes the Base64-encoded ESC/POS bytes to the open port; returns a GpCom.ERROR_CODE ordinal. */
    int sendEscCommand(int printerId, String base64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        public static GpService asInterface(IBinder binder) {
            return binder instanceof GpService ? (GpService) binder : null;
        }
    }
}
