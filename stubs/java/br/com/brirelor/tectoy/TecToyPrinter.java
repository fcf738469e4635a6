// Stand-in for the TecToy printer SDK (a device SDK that can't be had here): the built-in printer of one model.
// Text is gathered until print(), which prints it; the paper is the system property "tectoy.papel" (default
// "true"; "false" = out of paper, and print() throws TecToyException).
package br.com.brirelor.tectoy;

import android.content.Context;

public class TecToyPrinter {
    private final TecToyModel model;
    private final StringBuilder buffer = new StringBuilder();

    public TecToyPrinter(TecToyModel model, Context context) {
        this.model = model;
    }

    public void writeText(String text) {
        System.out.println("TecToy " + model + " writeText: " + text);
        buffer.append(text);
    }

    public void printText(String text) {
        System.out.println("TecToy " + model + " printText: " + text);
        buffer.append(text).append('\n');
    }

    public void print() {
        String job = buffer.toString();
        buffer.setLength(0);
        if (!Boolean.parseBoolean(System.getProperty("tectoy.papel", "true"))) {
            System.out.println("TecToy " + model + " print: out of paper");
            throw new TecToyException(1, "sem papel");
        }
        System.out.println("TecToy " + model + " print: " + job.replace("\n", "\\n"));
    }
}
