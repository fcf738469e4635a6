// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// what the printer reports.
package enums;

public enum PrinterStatus {
    OK, OUT_OF_PAPER, OVERHEAT
}
