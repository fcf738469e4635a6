// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// how a picture is printed.
package structs;

import enums.Alignment;

public class PictureConfig {
    public Alignment alignment;
}
