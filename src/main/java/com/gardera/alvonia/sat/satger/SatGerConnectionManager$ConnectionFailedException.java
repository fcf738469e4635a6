/*
 * Checked exception with an empty body, so throwing methods must declare it.
 */
package com.gardera.alvonia.sat.satger;

public class SatGerConnectionManager$ConnectionFailedException extends Exception {
}
