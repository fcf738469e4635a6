package br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections

import android.os.Message
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagInstallment

class InstallmentCalculationWithTotalAmountServiceConnection(message: Message) : SynchronousServiceConnection<List<PlugPagInstallment>>(message) {
    companion object {
        fun newInstance(message: Message): InstallmentCalculationWithTotalAmountServiceConnection = InstallmentCalculationWithTotalAmountServiceConnection(message)
    }
}
