/*
 * Checks AlvoniaServiceSk210 receipt printing and camera scanning, through the lines DeviceOutput
 * records under SK210 and the codes pushed to Dart. The property sk210.camera sets the code the
 * camera sees, and an empty value means none. Scanning runs on the main looper, so passes moves
 * its clock on instead of waiting.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlvoniaServiceSk210Test {
    private static final String SK210 = "AlvoniaServiceSk210";
    private DeviceOutput out;
    private AppHost host;

    @Before
    public void start() throws Exception {
        DeviceOutput.newProcess(AlvoniaServiceSk210.class, DeviceServiceManager.class);
        out = new DeviceOutput();
        DeviceOutput.installSk210Service();
        host = new AppHost();
    }

    @After
    public void stop() {
        // the scanner's state is process-wide: leave it stopped for the next test
        host.call(SK210, "pararScannerSK210", null);
        System.clearProperty("sk210.camera");
    }

    /**
     * Advances the main looper's clock and runs whatever falls due in that span, with no real
     * wait.
     */
    private void passes(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void imprimirSk210PrintsTheLaidOutPageThenCuts() {
        assertEquals("OK", host.call(SK210, "imprimirSK210", Map.of("arguments", AlvoniaServiceGs300Test.IMAGE)));
        List<String> lines = out.lines("SK210");
        // The 40x20 image is laid out on a 384-wide page of height 116. The builder runs before
        // the printer takes, prints and cuts.
        assertEquals(List.of("SK210 print builder lays out 384x116", "SK210 printer takes 384x116 at 0", "SK210 printer prints 384x116",
                "SK210 printer cuts (mode 1)"), lines.subList(lines.size() - 4, lines.size()));
    }

    @Test
    public void iniciarScannerSendsEachCodeInViewWithABeep() throws Exception {
        System.setProperty("sk210.camera", "7891234567895");
        assertEquals("OK", host.call(SK210, "iniciarScannerSK210", null));
        // The camera sees nothing for half a second, then sees "123". Only the first and last
        // pushes are checked.
        System.setProperty("sk210.camera", "");
        passes(500);
        System.setProperty("sk210.camera", "123");
        passes(1000);
        assertEquals(SK210 + " scannerAlvonia 7891234567895", host.pushed.get(0));
        assertEquals(SK210 + " scannerAlvonia 123", host.pushed.get(host.pushed.size() - 1));
        // mSoundPool is a static field, hence get(null).
        Field sound = AlvoniaServiceSk210.class.getDeclaredField("mSoundPool");
        sound.setAccessible(true);
        assertTrue(shadowOf((SoundPool) sound.get(null)).wasResourcePlayed(R.raw.beep1));
    }

    @Test
    public void pararScannerStopsScanningForGood() {
        System.setProperty("sk210.camera", "7891234567895");
        host.call(SK210, "iniciarScannerSK210", null);
        assertEquals("OK", host.call(SK210, "pararScannerSK210", null));
        // threads of other tests may move the clock on before the stop; nothing may come after it
        List<String> beforeStop = List.copyOf(host.pushed);
        // The camera still sees the code, yet three seconds of clock after the stop must add no
        // push.
        passes(3000);
        assertEquals(beforeStop, host.pushed);
        assertEquals(SK210 + " scannerAlvonia 7891234567895", host.pushed.get(0));
    }
}
