// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// the NFC reader. The card in the field is the system property "gpos700.cartao" (its UID in hex; none if unset).
package interfaces;

import structs.PollingInfo;

public class ContactlessReader {
    /** The UID of the card in the field, or null. */
    public static byte[] card() {
        String hex = System.getProperty("gpos700.cartao", "");
        if (hex.isEmpty()) return null;
        byte[] uid = new byte[hex.length() / 2];
        for (int i = 0; i < uid.length; i++) uid[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return uid;
    }

    public void open() {
        System.out.println("GPOS700 contactless open");
    }

    public void close() {
        System.out.println("GPOS700 contactless close");
    }

    public PollingInfo poll(int timeout) {
        byte[] uid = card();
        System.out.println("GPOS700 contactless poll " + timeout + (uid == null ? ": no card" : ": card " + System.getProperty("gpos700.cartao")));
        if (uid == null) return null;
        PollingInfo info = new PollingInfo();
        info.uid = uid;
        return info;
    }
}
