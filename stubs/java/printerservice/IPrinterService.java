// Stand-in for the AIDL interface of the built-in printer service (package net.nyx.printerservice) of
// the M11 terminals: printer, customer display and scanner trigger. Called members only.
package printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    int sendRawData(byte[] dados) throws RemoteException;

    int printBitmap(Bitmap bmp, int tipo, int alinhamento) throws RemoteException;

    int openDrawer() throws RemoteException;

    int getPrinterStatus() throws RemoteException;

    int sendLcdCommand(int comando) throws RemoteException;

    int showLcdBitmap(Bitmap bmp) throws RemoteException;

    int setLcdLogo(Bitmap bmp) throws RemoteException;

    /** Re-arms the scanner (the name is obfuscated in the callers). */
    int R() throws RemoteException;

    /** Base of a local implementation, as AIDL generates it; the stand-in service extends it. */
    abstract class Stub extends Binder implements IPrinterService {
        private static final String DESCRIPTOR = "net.nyx.printerservice.IPrinterService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrinterService ? (IPrinterService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
