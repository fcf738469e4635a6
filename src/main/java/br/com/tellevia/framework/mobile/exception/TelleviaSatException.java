/*
 * Unchecked subtype of this package's TelleviaException, adding no fields or constructors of its
 * own.
 */
package br.com.tellevia.framework.mobile.exception;

public class TelleviaSatException extends TelleviaException {
}
