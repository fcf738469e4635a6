// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// starts the device's services and hands them out.
package manager;

import android.content.Context;
import interfaces.Gedi;

public class GediManager {
    private static Gedi gedi;

    public static void initialize(Context context) {
        System.out.println("GPOS700 initialize");
        gedi = new Gedi();
    }

    public static Gedi getGedi(Context context) {
        return gedi;
    }
}
