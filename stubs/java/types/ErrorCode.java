// Stand-in for the GPOS700's GEDI SDK (a device SDK that can't be had here; its packages are flattened to top level):
// the error codes that GediException carries.
package types;

public enum ErrorCode {
    OUT_OF_PAPER(1);

    private final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode valueOf(int code) {
        for (ErrorCode value : values()) if (value.code == code) return value;
        return null;
    }
}
