package br.com.tellevia.framework.mobile.comunicacao.exception;

/**
 * Exceção base.
 * 
 * 
 */
public class TelleviaException extends RuntimeException {

}
