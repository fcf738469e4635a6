/*
 * Declares an abstract class that has no members or behaviour.
 */
package com.altania.e1.Impressora.Impressoras;

public abstract class ImpressoraSlotOne {
}
