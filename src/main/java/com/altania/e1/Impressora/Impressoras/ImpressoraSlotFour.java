/*
 * Declares an empty abstract class with no fields, methods or behaviour.
 */
package com.altania.e1.Impressora.Impressoras;

public abstract class ImpressoraSlotFour {
}
