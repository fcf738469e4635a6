/*
 * Bridges Flutter method calls to an external payment app. processarServico picks a handler by
 * method name, each handler reads a "json" argument, and startTransactionProcessing launches the
 * app's transaction activity with that argument for a result. The singleton keeps one
 * falhaAoIniciar flag: processarServico clears it at the start of every call, and the launcher
 * sets it when startActivityForResult throws. The flag decides whether the call answers "OK" or
 * the not-found message. Checking for the app only looks up its package and launches nothing.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.widget.Toast

import io.flutter.plugin.common.MethodCall

class DestaxaService {

    /**
     * Reset per call rather than per launch, so it reflects only the launch made during the
     * current processarServico call.
     */
    private var falhaAoIniciar = false

    /**
     * getPackageInfo throws NameNotFoundException when the package is not installed, and that case
     * becomes false. Other exceptions propagate to the caller.
     */
    private fun _verificar(mContext: Context): Boolean {
        val packageManager = mContext.packageManager
        try {
            packageManager.getPackageInfo("br.com.destaxa.destaxapay", 0)
            return true
        }catch (e: PackageManager.NameNotFoundException){

        }
        return false

    }

    /**
     * The outcome arrives through onActivityResult under REQUEST_PAYMENT_DESTAXA, so nothing is
     * returned here. Launch failures, such as the activity not being found, are caught, shown
     * as a toast and recorded in falhaAoIniciar.
     */
    private fun startTransactionProcessing(mActivity: Activity, mContext: Context, json: String) {
        // This method executes the startActivity command to initialize the payment flow.
        try {
            Log.d(TAG, json)
            val _intent = Intent()
            // An explicit intent that names both the package and TransactionActivity, so only that
            // app's screen can receive it. The JSON travels in the "transacao" extra.
            _intent.setClassName(packageName, className)
            _intent.putExtra("transacao", json)
            Log.d(TAG, json)
            mActivity.startActivityForResult(_intent, REQUEST_PAYMENT_DESTAXA)
        }catch (e: Exception){
            Log.d("destaxa", "App Destaxa não localizado!")
            Toast.makeText(mContext, "App Destaxa não localizado!", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
            falhaAoIniciar = true
        }

    }

    private  fun _ativar(mActivity: Activity, mContext: Context, methodCall: MethodCall) {
            try {
                // The same cast, lookup and launch are repeated in _consultar, _cancelar,
                // _consultarComprovante and _pagar, and only the log label differs. All five send
                // the caller's JSON text unchanged to the same activity.
                var argumentos = methodCall.arguments as Map<String, String>

                val json: String? = argumentos.get("json")
                Log.d("destaxa", "Ativar: $json")

                startTransactionProcessing(mActivity, mContext, json.toString())

            }catch (e: Exception) {
                Log.d(TAG, "App Destaxa não localizado!")
                Toast.makeText(mContext, "App Destaxa não localizado!", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }



    }

    private  fun _consultar(mActivity: Activity, mContext: Context, methodCall: MethodCall) {

        try {
            var argumentos = methodCall.arguments as Map<String, String>

            val json: String? = argumentos.get("json")
            Log.d("destaxa", "Consultar: $json")

            startTransactionProcessing(mActivity, mContext, json.toString())

        }catch (e: Exception) {
            Log.d(TAG, "App Destaxa não localizado!")
            Toast.makeText(mContext, "App Destaxa não localizado!", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    private  fun _cancelar(mActivity: Activity, mContext: Context, methodCall: MethodCall) {
        try {
            var argumentos = methodCall.arguments as Map<String, String>

            val json: String? = argumentos.get("json")
            Log.d("destaxa", "Cancelar: $json")

            startTransactionProcessing(mActivity, mContext, json.toString())

        }catch (e: Exception) {
            Log.d(TAG, "App Destaxa não localizado!")
            Toast.makeText(mContext, "App Destaxa não localizado!", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    private  fun _consultarComprovante(mActivity: Activity, mContext: Context, methodCall: MethodCall) {
        try {
            var argumentos = methodCall.arguments as Map<String, String>

            val json: String? = argumentos.get("json")
            Log.d("destaxa", "Reimprimir: $json")

            startTransactionProcessing(mActivity, mContext, json.toString())

        }catch (e: Exception) {
            Log.d(TAG, "App Destaxa não localizado!")
            Toast.makeText(mContext, "App Destaxa não localizado!", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    private fun _pagar(mActivity: Activity, mContext: Context, methodCall: MethodCall) {
        try {
            var argumentos = methodCall.arguments as Map<String, String>

            val json: String? = argumentos.get("json")
            Log.d("destaxa", "Pagar: $json")

            startTransactionProcessing(mActivity, mContext, json.toString())

        }catch (e: Exception) {
            Log.d(TAG, "App Destaxa não localizado!")
            Toast.makeText(mContext, "App Destaxa não localizado!", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
    }

    /**
     * Checks method names in order. A name that matches none falls through to the final check and,
     * because the flag was just cleared, returns "OK". For example, "pagarDestaxa" whose launch
     * throws returns "App Destaxa não localizado" through the flag. When the launch succeeds, "OK"
     * means only that the activity was started, because the payment outcome arrives later.
     */
    fun processarServico(
        mActivity: Activity,
        mContext:Context,
        call: MethodCall
    ): String {
        // Cleared first so that a failure from an earlier call cannot change this call's answer.
        falhaAoIniciar = false
        if (call.method == "ativarDestaxa") {
            _ativar(mActivity,mContext,call)


        } else if (call.method == "verificarDestaxa") {
            // Returns "OK" only if the package lookup succeeds. A false result or any exception
            // yields the not-found message.
            try {
                val retorno = _verificar(mContext)
                if(retorno){
                    return "OK"
                }
            }catch (e: Exception) {

            }
            return "App Destaxa não localizado"

        } else if (call.method == "consultarDadosDestaxa") {
            try {
                _consultar(mActivity,mContext,call)
                // _consultar catches its own launch errors and shows a toast; they are recorded in
                // falhaAoIniciar.
                if (!falhaAoIniciar) return "OK"
            }catch (e: Exception) {
            }
            return "App Destaxa não localizado"
        } else if (call.method == "pagarDestaxa") {
            _pagar(mActivity,mContext,call)
        } else if (call.method == "cancelarOperacao") {
            Log.d("destaxa", "Cancelar CHANEL")
            _cancelar(mActivity,mContext,call)
        } else if (call.method == "consultarComprovante") {
            _consultarComprovante(mActivity,mContext,call)
        }
        if (falhaAoIniciar) return "App Destaxa não localizado"
        return "OK"

    }


    companion object {
         private val TAG = "destaxa"
        private var instance: DestaxaService? = null
        /**
         * Passed to startActivityForResult as the request code, so the result comes back under
         * whatever value this holds at launch time.
         */
        var REQUEST_PAYMENT_DESTAXA = 1000
        val packageName: String = "br.com.destaxa.destaxapay"
        val className: String = "br.com.destaxa.destaxapay.TransactionActivity"

        // singleton
        fun getInstance(): DestaxaService {
            return instance ?: synchronized(this) {
                instance ?: DestaxaService().also { instance = it }
            }
        }

    }
}
