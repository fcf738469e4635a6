/*
 * Mutable holder, filled through its setters, for a call's result text, error code, error message
 * and initialized flag. Only the result and the error code can be read back; the message and the
 * flag appear only in toString.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.metric

/**
 * The outcome of a service call as the post-operation reply gave it.
 */
class MetricResult {
    /**
     * All three texts start empty rather than null, so the getters never return null.
     */
    private var result = ""
    private var errorCode = ""
    private var errorMessage = ""
    /**
     * Stays false until setResultInitialized(true) is called.
     */
    private var resultInitialized = false

    fun setResult(result: String) { this.result = result }
    fun setErrorCode(errorCode: String) { this.errorCode = errorCode }
    fun setErrorMessage(errorMessage: String) { this.errorMessage = errorMessage }
    fun setResultInitialized(resultInitialized: Boolean) { this.resultInitialized = resultInitialized }

    fun getResult() = result
    fun getErrorCode() = errorCode

    override fun toString(): String =
        "MetricResult(result=$result, errorCode=$errorCode, errorMessage=$errorMessage, resultInitialized=$resultInitialized)"
}
