// Stand-in for the SK210's system helper (a device SDK that can't be had here; the project imports it as u6.a_2):
// only its type is used.
package u6;

public class a_2 {
}
