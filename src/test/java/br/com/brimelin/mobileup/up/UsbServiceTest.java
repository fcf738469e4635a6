/*
 * Drives UsbService through AppHost against devices from UsbSerialDevice: listing ports,
 * connecting with line parameters, pushing read chunks back, reusing an open port, refusing bad
 * input and reopening after a detach. Results arrive asynchronously, so tests poll with await,
 * which idles the host between sleeps, then check the record UsbSerialDevice keeps per device name
 * and the host's pushed messages. freshService clears UsbService's singleton and
 * SerialPortManager's open ports before each test.
 */
package br.com.brimelin.mobileup.up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbSerialDevice.class)
public class UsbServiceTest {
    private static final String PORTA = "/dev/bus/usb/001/002";
    private AppHost host;

    @Before
    public void freshService() {
        // UsbService keeps the first activity and channel it is given, and the open ports outlive it.
        ReflectionHelpers.setStaticField(UsbService.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(SerialPortManager.class, "portasAbertas")).clear();
        host = new AppHost();
    }

    /**
     * Builds {"args": {k1: v1, ...}} from alternating keys and values; keys are cast to String,
     * and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> inner = new java.util.HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) inner.put((String) keyValues[i], keyValues[i + 1]);
        return Map.of("args", inner);
    }

    /**
     * Polls at most 100 times, 50 ms apart, about 5 seconds, and returns without failing; the
     * assertion that follows reports a timeout.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.idle();
        }
    }

    @Test
    public void retornarPortasListsTheAttachedSerialDevices() {
        // With no device attached the answer is the string "[]".
        assertEquals("[]", host.call("UsbService", "retornarPortas", null));
        int id = UsbSerialDevice.attach(PORTA, 0x2341, 0x43).getDeviceId();
        // The ids appear in decimal: 0x2341 is 9025 and 0x43 is 67.
        assertEquals("[{\"deviceName\":\"" + PORTA + "\",\"vendorId\":9025,\"productId\":67,\"deviceId\":" + id + "}]",
                host.call("UsbService", "retornarPortas", null));
        UsbSerialDevice.attach("/dev/bus/usb/001/003", 0x0483, 0x5740);
        // Two entries contain "deviceName" twice, so the split yields three pieces and three minus
        // one gives 2.
        assertEquals(2, host.call("UsbService", "retornarPortas", null).toString().split("deviceName").length - 1);
    }

    @Test
    public void conectarPortaHandsTheParametersToTheDevice() throws Exception {
        UsbSerialDevice.attach(PORTA, 0x2341, 0x43);
        assertEquals("OK", host.call("UsbService", "conectarPorta",
                args("porta", PORTA, "velocidade", 115200L, "bits", 7, "stopBits", 2, "parity", 2)));
        List<String> told = UsbSerialDevice.told.get(PORTA);
        // This is the list attach created, so it fills as the service works; the wait ends at two
        // records.
        await(() -> told.size() == 2);
        // The claim is of interface 1, the data interface, not the control interface 0.
        assertEquals(List.of("claim interface 1", "line coding 115200 stop=2 parity=2 bits=7"), told);
    }

    @Test
    public void retornoSerialPushesEachChunkTheDeviceSends() throws Exception {
        UsbSerialDevice.attach(PORTA, 0x2341, 0x43, "1.234", "kg\r\n");
        assertEquals("OK", host.call("UsbService", "retornoSerial",
                args("porta", PORTA, "tempo", 300, "velocidade", 9600, "bits", 8, "stopBits", 1, "parity", 0)));
        await(() -> host.pushed.size() == 2);
        // Each chunk is pushed separately, as "1.234" and "kg\r\n", rather than joined.
        assertEquals(List.of("UsbService getSerialPorta 1.234", "UsbService getSerialPorta kg\r\n"), host.pushed);
    }

    @Test
    public void aSecondConnectReusesTheOpenPortWithTheNewParameters() throws Exception {
        UsbSerialDevice.attach(PORTA, 0x2341, 0x43, "ok");
        host.call("UsbService", "conectarPorta", args("porta", PORTA, "velocidade", 9600, "bits", 8, "stopBits", 1, "parity", 0));
        List<String> told = UsbSerialDevice.told.get(PORTA);
        await(() -> told.size() == 2);
        // The second call on the open port sends only a new line coding and claims nothing again.
        host.call("UsbService", "retornoSerial", args("porta", PORTA, "tempo", 200, "velocidade", 4800, "bits", 8, "stopBits", 1, "parity", 1));
        await(() -> host.pushed.size() == 1);
        // In CDC line coding 0 means one stop bit, so stopBits 1 shows as stop=0; parity 1 reaches
        // the device unchanged.
        assertEquals(List.of("claim interface 1", "line coding 9600 stop=0 parity=0 bits=8", "line coding 4800 stop=0 parity=1 bits=8"), told);
        assertEquals(List.of("UsbService getSerialPorta ok"), host.pushed);
    }

    @Test
    public void aPortThatIsNotThereOrRefusedParametersGiveNoConnection() throws Exception {
        UsbSerialDevice.attach(PORTA, 0x2341, 0x43, "never read");
        // A name no device has gives no record and no push.
        host.call("UsbService", "retornoSerial", args("porta", "/dev/bus/usb/009/009", "tempo", 100, "velocidade", 9600, "bits", 8, "stopBits", 1, "parity", 0));
        // With stopBits 4 the port is claimed, the single record, but no line coding follows and
        // nothing is read.
        host.call("UsbService", "retornoSerial", args("porta", PORTA, "tempo", 100, "velocidade", 9600, "bits", 8, "stopBits", 4, "parity", 0));
        List<String> told = UsbSerialDevice.told.get(PORTA);
        await(() -> told.size() == 1);
        // The extra wait and idle give any late push or record time to show before the assertions
        // that nothing more happened.
        Thread.sleep(300);
        host.idle();
        assertEquals(List.of("claim interface 1"), told);
        assertTrue(host.pushed.isEmpty());
        // the refused port was closed, so the next connect opens it again
        host.call("UsbService", "conectarPorta", args("porta", PORTA, "velocidade", 9600, "bits", 8, "stopBits", 1, "parity", 0));
        // Reopening adds a claim and a line coding to the earlier claim, three records in all,
        // with the new claim second.
        await(() -> told.size() == 3);
        assertEquals("claim interface 1", told.get(1));
    }

    @Test
    public void aDetachedDeviceIsOpenedAfreshWhenItComesBack() throws Exception {
        UsbDevice device = UsbSerialDevice.attach(PORTA, 0x2341, 0x43);
        Map<String, Object> connect = args("porta", PORTA, "velocidade", 9600, "bits", 8, "stopBits", 1, "parity", 0);
        host.call("UsbService", "conectarPorta", connect);
        await(() -> UsbSerialDevice.told.get(PORTA).size() == 2);
        // The detach broadcast carries the device; idle delivers it to receivers running on the
        // main looper.
        host.activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        host.idle();
        // Reattaching gives the device a new record list, so the list read below counts only what
        // the reconnect did; a fresh claim shows the port was opened again rather than reused.
        UsbSerialDevice.attach(PORTA, 0x2341, 0x43);
        host.call("UsbService", "conectarPorta", connect);
        List<String> told = UsbSerialDevice.told.get(PORTA);
        await(() -> told.size() == 2);
        assertEquals(List.of("claim interface 1", "line coding 9600 stop=0 parity=0 bits=8"), told);
    }
}
