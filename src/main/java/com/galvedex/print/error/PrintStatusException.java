/*
 * Checked exception with no added state; callers can only tell it apart by its type.
 */
package com.galvedex.print.error;

public class PrintStatusException extends Exception {
}
