// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// what a poll of the contactless reader found.
package structs;

public class PollingInfo {
    public byte[] uid;
}
