/*
 * Checked exception type with no fields, message or constructors of its own.
 */
package com.galvedex.print.error;

public class PrintException extends Exception {
}
