/*
 * Unchecked exception created with no message or cause, through its single no-argument
 * constructor.
 */
package br.com.brirelor.tef;

public class TefIT4RException extends RuntimeException {
	public TefIT4RException() {
		super();
	}
}
