/*
 * Checked exception with only a default constructor, carrying no message.
 */
package com.android.sublcdlibrary;

@SuppressWarnings("serial")
public class SubLcdException extends Exception {
}
