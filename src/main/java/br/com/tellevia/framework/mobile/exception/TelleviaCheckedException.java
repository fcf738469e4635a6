package br.com.tellevia.framework.mobile.exception;

/**
 * Exceção base verificada.
 * 
 *
 */
public class TelleviaCheckedException extends Exception {
	
}
