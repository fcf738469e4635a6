// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// the device's printer and contactless reader.
package interfaces;

public class Gedi {
    private final Printer printer = new Printer();
    private final ContactlessReader contactlessReader = new ContactlessReader();

    public Printer getPrinter() {
        return printer;
    }

    public ContactlessReader getContactlessReader() {
        return contactlessReader;
    }
}
