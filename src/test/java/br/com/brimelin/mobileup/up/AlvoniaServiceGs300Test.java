/*
 * Checks AlvoniaServiceGs300 printing and second-screen display through the lines DeviceOutput
 * records under GS300. IMAGE is also used by the GPOS700 and SK210 tests.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;

import android.util.Base64;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlvoniaServiceGs300Test {
    /** A 40x20 PNG. */
    static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAACgAAAAUCAIAAABwJOjsAAAAGUlEQVR42u3BMQEAAADCoPVPbQo/oAAAeBsJdAAB1C53OAAAAABJRU5ErkJggg==";
    private DeviceOutput out;
    private AppHost host;

    @Before
    public void start() {
        out = new DeviceOutput();
        host = new AppHost();
    }

    @Test
    public void imprimirAlvoniaPrintsTheImageThenSevenBlankLines() {
        assertEquals("OK", host.call("AlvoniaServiceGs300", "imprimirAlvonia", Map.of("arguments", IMAGE)));
        List<String> lines = out.lines("GS300");
        // A single print call carries the image and seven newlines of text, followed by a feed of
        // 1.
        assertEquals(List.of("GS300 print [image 40x20, text \"\\n\\n\\n\\n\\n\\n\\n\"]", "GS300 feed 1"),
                lines.subList(lines.size() - 2, lines.size()));
    }

    @Test
    public void tela2ShowsTheImageTurnedOnTheSecondScreen() {
        // tela2 takes the raw PNG bytes, not base64. The 40x20 image is shown turned, as 20x40.
        assertEquals("OK", host.call("AlvoniaServiceGs300", "tela2", Base64.decode(IMAGE, Base64.DEFAULT)));
        assertEquals("GS300 second screen shows 20x40", out.lines("GS300").get(out.lines("GS300").size() - 1));
    }
}
