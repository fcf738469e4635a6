package br.com.tellevia.framework.mobile.comunicacao.exception;

/**
 * Unchecked, extending the TelleviaException of this same package, not the one in mobile.exception.
 */
public class TelleviaECFException extends TelleviaException {

}
