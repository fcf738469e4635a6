/*
 * Starts AlvoniaServiceGpos700 through AppHost and checks the text lines DeviceOutput records
 * under GPOS700 for printing and NFC reading. The system properties gpos700.papel and
 * gpos700.cartao set the paper state and the UID of the card in the field. They are process-wide,
 * so each test clears them afterwards.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AlvoniaServiceGpos700Test {
    private DeviceOutput out;
    private AppHost host;

    @Before
    public void start() throws Exception {
        DeviceOutput.newProcess(AlvoniaServiceGpos700.class);
        out = new DeviceOutput();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        host = new AppHost();
        // Each test starts with the printer already started.
        assertEquals("OK", host.call("AlvoniaServiceGpos700", "iniciarImpressoraGPOS700", null));
        // the GEDI handles are set on the printer's own start thread, which ends by closing the reader
        for (int i = 0; i < 500 && out.lines("GPOS700 contactless close").isEmpty(); i++) Thread.sleep(10);
    }

    @After
    public void cleanUp() {
        System.clearProperty("gpos700.papel");
        System.clearProperty("gpos700.cartao");
    }

    private List<String> uidLogs() {
        List<String> found = new ArrayList<>();
        // lerNFC logs here under gertecGPOS700, either the UID it found or the note that polling
        // gave null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gertecGPOS700")) found.add(item.msg);
        return found;
    }

    @Test
    public void iniciarImpressoraStartsTheDevice() {
        // Starting yields exactly these two GPOS700 lines and nothing else.
        assertEquals(List.of("GPOS700 initialize", "GPOS700 contactless close"), out.lines("GPOS700"));
    }

    @Test
    public void imprimirTextoUsesThePrintSettings() {
        assertEquals("OK", host.call("AlvoniaServiceGpos700", "imprimirTextoGPOS700", Map.of("arguments", "Total 10,00")));
        assertEquals(List.of("GPOS700 printText [size 20.0, LEFT, offset 0, line space 0] Total 10,00", "GPOS700 feedLines 50", "GPOS700 finish"),
                lastLines(3));
    }

    @Test
    public void imprimirImagemCentresThePicture() {
        assertEquals("OK", host.call("AlvoniaServiceGpos700", "imprimirImagemGPOS700", Map.of("arguments", AlvoniaServiceGs300Test.IMAGE)));
        assertEquals(List.of("GPOS700 printPicture CENTER 40x20", "GPOS700 feedLines 50", "GPOS700 finish"), lastLines(3));
    }

    @Test
    public void lerNfcAnswersTheUidOfTheCardInTheField() {
        System.setProperty("gpos700.cartao", "04a1ff0b");
        // The card's lowercase UID "04a1ff0b" comes back in uppercase, "04A1FF0B".
        assertEquals("04A1FF0B", host.call("AlvoniaServiceGpos700", "lerNFC", null));
        assertTrue(uidLogs().contains("Retorno NFC UID: 04A1FF0B"));
        System.clearProperty("gpos700.cartao");
        assertEquals("Cartão não lido", host.call("AlvoniaServiceGpos700", "lerNFC", null));
        assertEquals("PollingInfo retornou nulo", uidLogs().get(uidLogs().size() - 1));
    }

    @Test
    public void outOfPaperNothingIsPrintedNorRead() {
        System.setProperty("gpos700.papel", "false");
        System.setProperty("gpos700.cartao", "04a1ff0b");
        assertEquals("Impressora sem papel", host.call("AlvoniaServiceGpos700", "imprimirTextoGPOS700", Map.of("arguments", "Total")));
        assertEquals("Impressora sem papel", host.call("AlvoniaServiceGpos700", "lerNFC", null));
        // With no paper, the status check is the last thing done for both calls: printText and
        // contactless open never appear.
        assertEquals("GPOS700 status OUT_OF_PAPER", lastLines(1).get(0));
        assertEquals(List.of(), out.lines("GPOS700 printText"));
        assertEquals(List.of(), out.lines("GPOS700 contactless open"));
    }

    /**
     * Throws IndexOutOfBoundsException when fewer than n GPOS700 lines were recorded.
     */
    private List<String> lastLines(int n) {
        List<String> lines = out.lines("GPOS700");
        return lines.subList(lines.size() - n, lines.size());
    }
}
