// Stand-in for the GS300's print helper (a device SDK that can't be had here; the project imports it as I2.a_2):
// c() and d() queue an image or a text, n() prints the queue, a(n) feeds the paper by n.
package I2;

import android.app.Activity;
import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final a_2 printer = new a_2();
    private final List<String> queue = new ArrayList<>();

    public static a_2 j() {
        return printer;
    }

    public void b(Activity activity) {
        System.out.println("GS300 printer opened by " + activity.getLocalClassName());
    }

    public void c(Bitmap bitmap, int a, int b) {
        System.out.println("GS300 image " + bitmap.getWidth() + "x" + bitmap.getHeight() + " (" + a + ", " + b + ")");
        queue.add("image " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public void d(String text, int size, int a, boolean b, int c, int d, int e) {
        String shown = text.replace("\n", "\\n");
        System.out.println("GS300 text \"" + shown + "\" (" + size + ", " + a + ", " + b + ", " + c + ", " + d + ", " + e + ")");
        queue.add("text \"" + shown + "\"");
    }

    public void n() {
        System.out.println("GS300 print " + queue);
        queue.clear();
    }

    public void a(int lines) {
        System.out.println("GS300 feed " + lines);
    }
}
