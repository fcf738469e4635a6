/*
 * Connection that builds a list of PlugPagInstallment from the post-operation reply, with one
 * entry per element of the quantities array.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment

class InstallmentCalculationWithTotalAmountServiceConnection(message: Message) : SynchronousServiceConnection<List<PlugPagInstallment>>(message) {
    companion object {
        fun newInstance(message: Message): InstallmentCalculationWithTotalAmountServiceConnection = InstallmentCalculationWithTotalAmountServiceConnection(message)
    }

    /**
     * The installments come as three parallel arrays: quantity, amount of each and total.
     */
    override fun handleMessage(message: Message?) = readPostOperation(message) { extras ->
        val amounts = extras.getIntArray("PP_INSTALLMENT_AMOUNTS") ?: IntArray(0)
        // A missing amounts or totals array becomes empty, which works only when the quantities
        // array is empty too.
        val totals = extras.getIntArray("PP_INSTALLMENT_TOTALS") ?: IntArray(0)
        // Quantities drive the loop, and a missing quantities array leaves the result unset. Index
        // i is read from both other arrays, so they must be at least as long as quantities. For
        // example, quantities [1, 2], amounts [1000, 500] and totals [1000, 1000] give entries (1,
        // 1000, 1000) and (2, 500, 1000).
        extras.getIntArray("PP_INSTALLMENT_QUANTITIES")?.mapIndexed { i, quantity -> PlugPagInstallment(quantity, amounts[i], totals[i]) }
    }
}
