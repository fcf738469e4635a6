/*
 * Runtime exception that carries an optional message and cause, plus an error code string that is
 * empty unless a caller supplies one.
 */
package br.com.obnelia.pagseguro.plugpag.terminallib.wrapper.exceptions

class TerminalLibException(
    override val message: String?,
    override val cause: Throwable?,
    val errorCode: String = ""
) : RuntimeException(message, cause) {

    constructor() : this(null, null, "")

    constructor(message: String) : this(message, null, "")

    constructor(message: String, errorCode: String) : this(message, null, errorCode)
}
