/*
 * Checks the string padding and slicing helpers, money and number formatting, the DOM editing
 * helpers and the recognition of USB printers. The tests share no state. The formatting test swaps
 * the default locale and puts it back in a finally block, so other tests keep their own locale.
 * The USB test builds its devices through a helper that gives each device exactly one
 * configuration with one interface of the chosen class.
 */
package com.altania.e1.Impressora.Utilidades;

import static org.junit.Assert.*;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class UtilidadesTest {

    @Test
    public void padsAndCutsAtAndPastTheWidth() {
        // leftJustified pads on the right up to the width and rightJustified pads on the left, so
        // "ab" at width 4 with '.' becomes "ab.." and "..ab".
        assertEquals("ab..", Utilidades.leftJustified("ab", 4, '.', false));
        assertEquals("..ab", Utilidades.rightJustified("ab", 4, '.', false));
        // The last flag decides what happens past the width: false keeps all six chars of
        // "abcdef", while true cuts it to the first four, "abcd".
        assertEquals("abcd", Utilidades.leftJustified("abcd", 4, '.', true));
        assertEquals("abcdef", Utilidades.rightJustified("abcdef", 4, ' ', false));
        assertEquals("abcd", Utilidades.rightJustified("abcdef", 4, ' ', true));
        // arg1 pads on the left with the given fill, so "7" at width 3 with '0' becomes "007".
        assertEquals("007", Utilidades.arg1("7", 3, '0'));
        // A length of -1 takes the rest of the string from index 2. A length that runs past the
        // end is clipped, so index 4 with length 9 gives "ef". A start index equal to the length
        // gives an empty string.
        assertEquals("cdef", Utilidades.mid("abcdef", 2, -1));
        assertEquals("ef", Utilidades.mid("abcdef", 4, 9));
        assertEquals("", Utilidades.mid("abc", 3, 1));
        // A negative count gives an empty string instead of throwing.
        assertEquals("", Utilidades.truncate("abc", -1));
        assertEquals("ab", Utilidades.truncate("abc", 2));
        assertEquals("abc", Utilidades.left("abc", 5));
        assertEquals("bc", Utilidades.right("abc", 2));
        assertEquals("12.3", Utilidades.insert("123", 2, "."));
    }

    @Test
    public void formatsMoneyAndNumbers() {
        Locale antes = Locale.getDefault();
        // Under pt-BR the locale's own decimal sign is a comma, so the assertions below show which
        // helpers ignore the locale and which ones format for it.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            // numFmt keeps a dot and two decimals even under pt-BR, so 1234.5 becomes "1234.50".
            assertEquals("1234.50", Utilidades.numFmt(1234.5));
            // FormatarMoeda reads dot-decimal text, such as numFmt output, and groups thousands
            // with dots and decimals with a comma. A minus sign is kept, and null gives "".
            assertEquals("1.234.567,89", Utilidades.FormatarMoeda("1234567.89"));
            assertEquals("999,99", Utilidades.FormatarMoeda(Utilidades.numFmt(999.99)));
            assertEquals("-123,45", Utilidades.FormatarMoeda("-123.45"));
            assertEquals("-1.234,56", Utilidades.FormatarMoeda(Utilidades.numFmt(-1234.56)));
            assertEquals("", Utilidades.FormatarMoeda(null));
            // 0b1001 is 9 = 8 + 1, so bits 0 and 3 are set and bit 1 is clear.
            assertTrue(Utilidades.intToBits(0b1001).get(3));
            assertFalse(Utilidades.intToBits(0b1001).get(1));
        } finally {
            Locale.setDefault(antes);
        }
    }

    @Test
    public void editsTheDomAndToleratesAbsentOptionalTags() throws Exception {
        Document doc = Utilidades.newDocument();
        Element raiz = doc.createElement("det");
        doc.appendChild(raiz);
        Element a = doc.createElement("a"), c = doc.createElement("c");
        Utilidades.appendChild(raiz, a);
        // A null child is accepted, and nothing is added for it.
        Utilidades.appendChild(raiz, null);
        // The reference tag is absent, so c goes to the end. It stays last after b is placed after
        // a.
        Utilidades.insertAfter(raiz, c, Utilidades.namedItem(raiz, "ausente", false));
        Utilidades.insertAfter(raiz, doc.createElement("b"), a);
        Utilidades.insertBefore(raiz, doc.createElement("z"), a);
        // A null old node leaves the tree as it is, so x never appears in the output.
        Utilidades.replaceChild(raiz, doc.createElement("x"), null);
        Utilidades.removeChild(raiz, null);
        // z was placed before a and is now swapped for y, which gives the order y, a, b, c.
        Utilidades.replaceChild(raiz, doc.createElement("y"), Utilidades.namedItem(raiz, "z", false));
        raiz.setAttribute("nItem", "1");
        assertEquals("<det nItem=\"1\"><y/><a/><b/><c/></det>", Utilidades.doc2string(doc));
        Utilidades.removeChild(raiz, c);
        // Once c is removed, looking it up gives null.
        assertNull(Utilidades.namedItem(raiz, "c", false));
        assertEquals("1", Utilidades.attribute(raiz, "nItem"));
        // A missing attribute reads as an empty string, not null.
        assertEquals("", Utilidades.attribute(raiz, "versao"));
    }

    private static UsbDevice usb(int vid, int pid, int classe) {
        UsbConfiguration cfg = new UsbConfiguration(1, "", 0, 0);
        cfg.setInterfaces(new UsbInterface[]{new UsbInterface(0, 0, "", classe, 1, 2)});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", vid, pid, 0, 0, 0, "", "", "1.0",
            new UsbConfiguration[]{cfg}, "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                @Override
                public String getSerial(String pacote) {
                    return "";
                }
            });
    }

    @Test
    public void recognisesAUsbPrinterByTableAndInterfaceClass() {
        // Interface class 7 is the standard USB printer class. The same vendor and product ids
        // with class 3, or with another vendor id, are not recognised.
        assertEquals("MULTI", Utilidades.isAltaniaPrinter(usb(0x0FE6, 0x811E, 7)));
        assertTrue(Utilidades.isCurrentPrinter(usb(0x0FE6, 0x811E, 7), "MULTI"));
        assertNull(Utilidades.isAltaniaPrinter(usb(0x0FE6, 0x811E, 3)));
        assertNull(Utilidades.isAltaniaPrinter(usb(0x1234, 0x811E, 7)));
        // The name "MULTI" maps to table id 24, and an unknown name gives null.
        assertEquals(24, Utilidades.getPrinterInfo("MULTI").id);
        assertNull(Utilidades.getPrinterInfo("X"));
    }
}
