/*
 * Two-constant enum that also exposes its values as a cached Kotlin EnumEntries list built once
 * from values().
 */
package app.types;

public enum TypeKind {
    TYPE_A,
    TYPE_B;

    private static final kotlin.enums.EnumEntries entries = kotlin.enums.EnumEntriesKt.enumEntries(TypeKind.values());

    public static kotlin.enums.EnumEntries getEntries() {
        return entries;
    }
}
