package app.types;

public enum TypeKind {
    TYPE_A,
    TYPE_B;

    /**
     * Computed once at class load from values(), so it lists the constants in declaration order.
     */
    private static final X6.a_2 entries = X6.b_2.a(TypeKind.values());

    public static X6.a_2 getEntries() {
        return entries;
    }
}
