/*
 * Drives the printer built into the terminal through the cloudpos POSTerminal API, keeping opened
 * PrinterDevice objects in 1000 static slots indexed by Conexao's nextPrintDevice counter. abrir
 * fetches and opens the device, escrever sends ESC commands, escreverLer sends a query and stores
 * the reply as Conexao print data, and fechar closes the device. fechar then advances the index so
 * the next abrir uses a fresh slot. Calls run on the caller's thread and return int codes.
 */
package com.altania.e1.Comunicacao;

import android.content.Context;

import com.cloudpos.DeviceException;
import com.cloudpos.POSTerminal;
import com.cloudpos.printer.PrinterDevice;

public final class ConSmartPOS extends Conexao {

    /**
     * Shared by all callers of this class; only the slot at getNextPrintDevice() is ever read or
     * written.
     */
    private static PrinterDevice[] printerDevices = new PrinterDevice[1000];

    public static int abrir(final Context context) {
        if (getNextPrintDevice() >= 1000) {
            return -171;
        }

        if (getPrinterDevice(getNextPrintDevice()) != null) {
            return -6;
        }

        // Only one attached-type connection may be active, so a non-zero type from Conexao rejects
        // the open with -172.
        if (Conexao.getTipoAcoplada() != 0) {
            return -172;
        }

        PrinterDevice printerDevice = (PrinterDevice) POSTerminal
                .getInstance(context)
                .getDevice("cloudpos.device.printer");

        // The device is stored before open so the failure path can close it. The slot is then
        // cleared, whether or not close succeeds, so a later abrir can try again.
        setPrinterDevice(getNextPrintDevice(), printerDevice);

        try {
            getPrinterDevice(getNextPrintDevice()).open();
        } catch (DeviceException e) {
            e.printStackTrace();
            try {
                getPrinterDevice(getNextPrintDevice()).close();
            } catch (DeviceException e1) {
                e1.printStackTrace();
            }
            setPrinterDevice(getNextPrintDevice(), null);
            return -173;
        }

        // Sets the attached type, which makes later abrir calls return -172.
        Conexao.setTipoAcoplada(5);
        setTipo(Conexao.getTipoAcoplada());

        return 0;
    }

    public static int escrever(final byte[] pDados) {

        if (getPrinterDevice(getNextPrintDevice()) == null) {
            return -4;
        }

        final byte[] data = pDados;

        try {
            int result = getPrinterDevice(getNextPrintDevice()).sendESCCommand(data);
            // A result of zero or below from the device is reported as -176 (nothing written); a
            // DeviceException gives -175.
            return (result <= 0) ? -176 : result;
        } catch (DeviceException e) {
            e.printStackTrace();
            return -175;
        }
    }

    public static int escreverLer(byte[] pDados) {

        if (getPrinterDevice(getNextPrintDevice()) == null) {
            return -4;
        }

        final byte[] data = pDados;
        byte[] resultData;

        try {
            resultData = getPrinterDevice(getNextPrintDevice()).queryESC(data, 1024, 1500);
        } catch (DeviceException e) {
            e.printStackTrace();
            return -177;
        }

        // A null or empty reply is reported as -81; otherwise 0 is returned and the reply becomes
        // Conexao's print data.
        if (resultData == null || resultData.length == 0) {
            return -81;
        } else {
            setPrtData(resultData);
            return 0;
        }
    }

    /**
     * If close throws, the slot is cleared; if it succeeds, the closed device stays in its slot.
     * The index advances in both cases.
     */
    public static int fechar() {

        if (getPrinterDevice(getNextPrintDevice()) == null) {
            return -4;
        }

        try {
            getPrinterDevice(getNextPrintDevice()).close();
        } catch (DeviceException e) {
            e.printStackTrace();
            setPrinterDevice(getNextPrintDevice(), null);
        }

        // each closed device moves on to the next slot
        setNextPrintDevice(getNextPrintDevice() + 1);

        return 0;
    }

    public static PrinterDevice getPrinterDevice(final int index) {
        return printerDevices[index];
    }

    private static void setPrinterDevice(final int index, final PrinterDevice printerDevice) {
        printerDevices[index] = printerDevice;
    }
}
