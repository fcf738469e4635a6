// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// how a text is printed.
package structs;

import android.graphics.Paint;

public class StringConfig {
    public Paint paint;
    public int offSet;
    public int lineSpace;

    public StringConfig(Paint paint) {
        this.paint = paint;
    }
}
