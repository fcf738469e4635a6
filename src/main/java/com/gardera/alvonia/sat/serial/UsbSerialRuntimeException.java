/*
 * Unchecked exception with an empty body, using only the implicit default constructor.
 */
package com.gardera.alvonia.sat.serial;

public  class UsbSerialRuntimeException extends RuntimeException {};
