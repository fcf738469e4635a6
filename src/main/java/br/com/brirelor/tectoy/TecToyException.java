/*
 * Unchecked exception whose constructor keeps its int argument in public field e, with the message
 * passed up.
 */
package br.com.brirelor.tectoy;

public class TecToyException extends RuntimeException {
	public int e;
	public TecToyException(int errorCode, String msg){
		super(msg);
		this.e = errorCode;
	}
}
