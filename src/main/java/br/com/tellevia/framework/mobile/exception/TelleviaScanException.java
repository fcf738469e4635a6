package br.com.tellevia.framework.mobile.exception;

/**
 * Exceção para Scanner.
 * 
 * 
 */
public class TelleviaScanException extends TelleviaException {

}
