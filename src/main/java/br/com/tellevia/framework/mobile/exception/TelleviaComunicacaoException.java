package br.com.tellevia.framework.mobile.exception;

/**
 * Exceção para Comunicação.
 * 
 * 
 */
public class TelleviaComunicacaoException extends TelleviaException {

}
