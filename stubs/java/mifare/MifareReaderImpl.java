// Stand-in for the GPOS700's Mifare card reader (a device SDK that can't be had here): reads the UID of the card
// in the field (the system property "gpos700.cartao", as for the GEDI contactless reader).
package mifare;

import interfaces.ContactlessReader;

public class MifareReaderImpl {
    public byte[] readUid(int timeout) {
        System.out.println("GPOS700 mifare readUid " + timeout);
        return ContactlessReader.card();
    }

    public void release() {
        System.out.println("GPOS700 mifare release");
    }
}
