// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// where a picture stands on the paper.
package enums;

public enum Alignment {
    LEFT, CENTER, RIGHT
}
