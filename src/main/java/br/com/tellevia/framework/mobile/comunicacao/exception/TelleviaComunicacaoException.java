package br.com.tellevia.framework.mobile.comunicacao.exception;

/**
 * Exceção para Comunicação.
 * 
 * 
 */
public class TelleviaComunicacaoException extends TelleviaException {

}
