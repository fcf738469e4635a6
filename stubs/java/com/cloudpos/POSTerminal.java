// Stand-in for the cloudpos device SDK's POSTerminal (EP5855 terminal): hands out its printer device.
package com.cloudpos;

import android.content.Context;

import com.cloudpos.printer.PrinterDevice;

public class POSTerminal {
    private static POSTerminal instancia;
    private final PrinterDevice impressora = new PrinterDevice();

    public static POSTerminal getInstance(Context context) {
        if (instancia == null) instancia = new POSTerminal();
        return instancia;
    }

    public Object getDevice(String nome) {
        System.out.println("EP5855: getDevice(" + nome + ")");
        return "cloudpos.device.printer".equals(nome) ? impressora : null;
    }
}
