/*
 * Event data with code 15 and default Portuguese and English activation-finished messages.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

class ActivationSuccessEvent(customMessage: String = "ATIVACÃO FINALIZADA", foreignMessage: String = "ACTIVATION FINISHED") :
    PlugPagEventData(
        15,
        customMessage,
        foreignMessage
    )
