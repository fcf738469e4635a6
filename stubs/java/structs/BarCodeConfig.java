// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// how a bar code is printed.
package structs;

import enums.BarCodeType;

public class BarCodeConfig {
    public BarCodeType barCodeType;
    public int height;
    public int width;
}
