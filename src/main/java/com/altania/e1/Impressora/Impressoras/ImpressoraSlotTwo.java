/*
 * Declares an abstract class without any fields, methods or behaviour.
 */
package com.altania.e1.Impressora.Impressoras;

public abstract class ImpressoraSlotTwo {
}
