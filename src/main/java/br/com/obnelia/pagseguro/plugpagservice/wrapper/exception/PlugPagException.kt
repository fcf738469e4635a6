package br.com.obnelia.pagseguro.plugpagservice.wrapper.exception

/**
 * An error reported by a service, with its code.
 */
class PlugPagException(message: String, val errorCode: String) : Exception(message)
