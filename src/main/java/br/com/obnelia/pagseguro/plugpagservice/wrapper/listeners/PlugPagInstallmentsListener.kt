/*
 * Callbacks for installment calculation: plain strings, PlugPagInstallment entries with totals, or
 * an error message.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.listeners

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment

interface PlugPagInstallmentsListener {
    fun onCalculateInstallments(installments: Array<String>)
    fun onCalculateInstallmentsWithTotalAmount(installments: List<PlugPagInstallment>)
    fun onError(errorMessage: String)
}
