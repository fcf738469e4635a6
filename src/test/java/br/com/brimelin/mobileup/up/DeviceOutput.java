package br.com.brimelin.mobileup.up;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import com.topwise.cloudpos.aidl.DeviceServiceBinder;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

/** Records the lines that the device stand-ins print (System.out) from its creation on. */
public class DeviceOutput extends PrintStream {
    private final List<String> lines = new ArrayList<>();

    public DeviceOutput() {
        super(System.out instanceof DeviceOutput d ? d.out : System.out, true);
        System.setOut(this);
    }

    @Override
    public synchronized void println(String line) {
        lines.add(line);
        super.println(line);
    }

    /** The lines printed so far that start with the prefix (the device's name). */
    public synchronized List<String> lines(String prefix) {
        List<String> found = new ArrayList<>();
        for (String line : lines) if (line.startsWith(prefix)) found.add(line);
        return found;
    }

    /** Starts the program anew: the handler singletons are built again on their next call, as in a new process. */
    public static void newProcess(Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Puts the SK210's device service (its stand-in) on the device, for DeviceServiceManager to bind to. */
    public static void installSk210Service() {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DeviceServiceManager.ACAO).setPackage(DeviceServiceManager.PACOTE),
                new ComponentName(DeviceServiceManager.PACOTE, DeviceServiceManager.PACOTE + ".DeviceService"), new DeviceServiceBinder());
    }
}
