package br.com.tellevia.framework.mobile.exception;

/**
 * Unchecked; a catch of this package's TelleviaException also catches it, but the comunicacao one
 * does not.
 */
public class TelleviaECFException extends TelleviaException {

}
