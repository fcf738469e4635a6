// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// the bar code kinds the printer draws.
package enums;

public enum BarCodeType {
    CODE_128, EAN_13, QR_CODE
}
