/*
 * Declares an empty abstract class with no state or methods.
 */
package com.altania.e1.Impressora.Impressoras;

public abstract class ImpressoraSlotThree {
}
