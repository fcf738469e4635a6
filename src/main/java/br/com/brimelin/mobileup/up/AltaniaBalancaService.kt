/*
 * Maps text choices from the caller to numeric codes for the BalancaE1 scale library and reads a
 * weight over a serial connection. getInstance stores the activity's application context in
 * companion state the first time it runs, and mostrarRetorno relies on that context to show
 * toasts. Both public methods return a library result as a string. When teste is true they also
 * show the raw return codes in a toast.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.altania.e1.Balanca.BalancaE1

class AltaniaBalancaService {
    companion object {

        private lateinit var mActivity: Activity
        private lateinit var mContext: Context
        // singleton
        private var instance: AltaniaBalancaService? = null
        /**
         * Only the first call builds the instance and records the activity. Later calls return the
         * same object and ignore the activity passed in.
         */
        fun getInstance(
            activity: Activity
        ): AltaniaBalancaService {
            return instance ?: synchronized(this) {
                instance ?: AltaniaBalancaService().also {
                    instance = it
                    mActivity = activity
                    mContext = activity.applicationContext
                }
            }
        }
    }

    private fun mostrarRetorno(pRetorno: String) {
        val msg = String.format("Retorno: %s", pRetorno)
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }



    /**
     * Sets the model first and then the protocol, but returns only the model-setting result; the
     * protocol result appears only in the test toast. For example, "SA110" with "PROTOCOLO 2"
     * sends 1 and then 2.
     */
    fun configBalanca(modelBalanca: String, protocol: String,  teste: Boolean): String{
            var modelo:Int = 0
            var protocolo:Int = 0

            // Unrecognised model names leave modelo at 0 (DP3005). Unknown protocol strings
            // likewise map to 0.
            when (modelBalanca) {
                "DP30CK" -> modelo = 3
                "SA110" -> modelo = 1
                "DPSC" -> modelo = 2
            }
            when (protocol){
                "PROTOCOLO 0" -> protocolo = 0
                "PROTOCOLO 1" -> protocolo = 1
                "PROTOCOLO 2" -> protocolo = 2
                "PROTOCOLO 3" -> protocolo = 3
                "PROTOCOLO 4" -> protocolo = 4
                "PROTOCOLO 5" -> protocolo = 5
                "PROTOCOLO 6" -> protocolo = 6
                "PROTOCOLO 7" -> protocolo = 7
            }
        val ConfigurarModeloBalanca = BalancaE1.ConfigurarModeloBalanca(modelo)
        val ConfigurarProtocoloComunicacao = BalancaE1.ConfigurarProtocoloComunicacao(protocolo)

            val msg = String.format("\nConfigurarModeloBalanca: %d\nConfigurarProtocoloComunicacao: %d", ConfigurarModeloBalanca, ConfigurarProtocoloComunicacao)
            if(teste) {
                mostrarRetorno(msg)
            }
        return ConfigurarModeloBalanca.toString()
    }

    /**
     * Opens, reads and closes within one call, so no port stays open between reads. The read runs
     * whatever AbrirSerial returned, and the open and close codes appear only in the test toast.
     */
    fun lerPesoBalanca(teste: Boolean): String {
        val AbrirSerial =
            BalancaE1.AbrirSerial(2400, 8, 'n', 1)
        val LerPeso = BalancaE1.LerPeso(1)
        val Fechar = BalancaE1.Fechar()


        val msg = String.format("\nAbrirSerial: %d\nLerPeso: %s\nFechar: %d", AbrirSerial, LerPeso, Fechar)
       if(teste) {
        mostrarRetorno(msg)
       }
        return LerPeso.toString()
    }

}
