package br.com.tellevia.framework.mobile.exception;

/**
 * Exceção base.
 * 
 * 
 */
public class TelleviaException extends RuntimeException {

}
