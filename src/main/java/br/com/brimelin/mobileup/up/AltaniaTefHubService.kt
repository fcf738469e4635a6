/*
 * Turns Flutter method-channel calls into Android intents for an external TEF app, launched from
 * the host Activity. processarServico picks a private builder by the call's method name. Each
 * builder reads string arguments and copies them as extras into one of two intents: the TEF
 * intent, which is recreated at the start of every processarServico call, or the customization
 * intent, which is recreated for each group. Both intents are companion-level fields, so each call
 * overwrites what the previous call left. Builders end in startTef or startCustom, which log the
 * extras and start the activity for a result.
 */
package br.com.brimelin.mobileup.up

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

import io.flutter.plugin.common.MethodCall

/**
 * The constructor is private, so instances come only from getInstance.
 */
class AltaniaTefHubService private constructor() {
    companion object {
        /**
         * Both startTef and startCustom pass this code to startActivityForResult, so a result
         * handler in the Activity can match on it but cannot tell the two intent kinds apart by
         * it.
         */
        const val REQUEST_CODE_ALTANIA_TEF = 1234
        private const val TAG = "AltaniaTefHub"
        private const val intentName = "com.altania.e1.digitalhub.TEF"
        private const val intentCustom = "com.altania.tefhub.CUSTOM"
        private lateinit var intentAltaniaTef: Intent
        /**
         * Only _limpar and _personalizar assign this field.
         */
        private lateinit var intentAltaniaCustom: Intent
        private var instance: AltaniaTefHubService? = null

        /**
         * Double-checked locking: the unlocked check skips synchronization once an instance
         * exists, and the second check inside synchronized stops two racing threads from each
         * building one.
         */
        fun getInstance(): AltaniaTefHubService {
            return instance ?: synchronized(this) {
                instance ?: AltaniaTefHubService().also { instance = it }
            }
        }
    }

    /**
     * Returns "OK", "NOT_IMPLEMENTED" or "ERROR". "OK" means only that the intent was dispatched.
     * When the TEF app is missing, startTef and startCustom show a toast and the call returns "ERROR".
     */
    fun processarServico(
        mActivity: Activity,
        mContext: Context,
        call: MethodCall
    ): String {
        // The TEF intent is rebuilt before dispatch, so extras put by an earlier call cannot carry
        // into this one. This also means the lateinit is always set before any TEF builder or
        // startTef reads it.
        intentAltaniaTef = Intent(intentName)
        var callResult = "NOT_IMPLEMENTED"

        return try {
            // Two method names, reimprimir and relatorio, both route to _funcao and differ only by
            // the "funcao" argument the caller sends. An unknown name launches nothing and yields
            // "NOT_IMPLEMENTED".
            when (call.method) {
                "personalizarAltaniaTefHub" -> {
                    _personalizar(mActivity, mContext, call)
                    callResult = "OK"
                }
                "reimprimirAltaniaTefHub" -> {
                    _funcao(mActivity, mContext, call)
                    callResult = "OK"
                }
                "configurarAltaniaTefHub" -> {
                    _configurar(mActivity, mContext, call)
                    callResult = "OK"
                }
                "pagarAltaniaTefHub" -> {
                    _venda(mActivity, mContext, call)
                    callResult = "OK"
                }
                "limparAltaniaTefHub" -> {
                    _limpar(mActivity, mContext)
                    callResult = "OK"
                }
                "cancelarAltaniaTefHub" -> {
                    _cancelamento(mActivity, mContext, call)
                    callResult = "OK"
                }
                "ativarAltaniaTefHub" -> {
                    _ativar(mActivity, mContext, call)
                    callResult = "OK"
                }
                "relatorioAltaniaTefHub" -> {
                    _funcao(mActivity, mContext, call)
                    callResult = "OK"
                }
                else -> {
                    callResult = "NOT_IMPLEMENTED"
                }
            }
            callResult
        } catch (e: Exception) {
            Log.e(TAG, "Erro ao processar serviço", e)
            "ERROR"
        }
    }

    private fun _ativar(mActivity: Activity, mContext: Context, call: MethodCall) {
        // A missing argument becomes "". Here and in _cancelamento every key is still sent, even
        // when empty, unlike the optional keys in _configurar and _venda.
        val funcao: String = call.argument<String>("funcao") ?: ""
        val cnpjCpf: String = call.argument<String>("cnpjCpf") ?: ""

        intentAltaniaTef.putExtra("funcao", funcao)
        intentAltaniaTef.putExtra("cnpjCpf", cnpjCpf)

        startTef(mActivity, mContext)
    }

    private fun _cancelamento(mActivity: Activity, mContext: Context, call: MethodCall) {
        val funcao: String = call.argument<String>("funcao") ?: ""
        val valor: String = call.argument<String>("valor") ?: ""
        val nsu: String = call.argument<String>("nsu") ?: ""
        val data: String = call.argument<String>("data") ?: ""

        intentAltaniaTef.putExtra("funcao", funcao)
        intentAltaniaTef.putExtra("valor", valor)
        intentAltaniaTef.putExtra("nsu", nsu)
        intentAltaniaTef.putExtra("data", data)

        startTef(mActivity, mContext)
    }

    private fun _configurar(mActivity: Activity, mContext: Context, call: MethodCall) {
        val funcao: String = call.argument<String>("funcao") ?: ""
        val nome: String = call.argument<String>("nome") ?: ""
        val versao: String = call.argument<String>("versao") ?: ""
        val textoPinpad: String = call.argument<String>("textoPinpad") ?: ""

        intentAltaniaTef.putExtra("funcao", funcao)
        // Optional values are added only when non-empty. An absent "nome" therefore leaves the key
        // out of the intent rather than sending "".
        if (nome.isNotEmpty()) {
            intentAltaniaTef.putExtra("nome", nome)
        }
        if (versao.isNotEmpty()) {
            intentAltaniaTef.putExtra("versao", versao)
        }
        if (textoPinpad.isNotEmpty()) {
            intentAltaniaTef.putExtra("textoPinpad", textoPinpad)
        }

        startTef(mActivity, mContext)
    }

    private fun _funcao(mActivity: Activity, mContext: Context, call: MethodCall) {
        val funcao: String = call.argument<String>("funcao") ?: ""

        intentAltaniaTef.putExtra("funcao", funcao)

        startTef(mActivity, mContext)
    }

    private fun _limpar(mActivity: Activity, mContext: Context) {
        // intentAltaniaCustom is replaced before each send, so each request carries only its own
        // group's keys.
        intentAltaniaCustom = Intent(intentCustom)
        // The clear request uses plain startActivity with no request code and no extras logging,
        // so no result is tied to REQUEST_CODE_ALTANIA_TEF for it.
        intentAltaniaCustom.putExtra("funcao", "clear")
        mActivity.startActivity(intentAltaniaCustom)

        intentAltaniaCustom = Intent(intentCustom)
        // The header, content and application groups are each sent with their keys set to empty
        // strings.
        intentAltaniaCustom.putExtra("grupo", "header")
        intentAltaniaCustom.putExtra("corBotao", "")

        logExtrasCustom()
        mActivity.startActivity(intentAltaniaCustom)

        intentAltaniaCustom = Intent(intentCustom)
        intentAltaniaCustom.putExtra("grupo", "content")
        intentAltaniaCustom.putExtra("corBotao", "")
        intentAltaniaCustom.putExtra("corIcone", "")

        logExtrasCustom()
        mActivity.startActivity(intentAltaniaCustom)

        intentAltaniaCustom = Intent(intentCustom)
        intentAltaniaCustom.putExtra("grupo", "application")
        intentAltaniaCustom.putExtra("logotipo", "")
        intentAltaniaCustom.putExtra("gradienteInicio", "")
        intentAltaniaCustom.putExtra("gradienteFim", "")

        logExtrasCustom()
        // Only this last group goes through startCustom. If an earlier startActivity throws, the
        // toast is not shown and processarServico still returns "ERROR".
        startCustom(mActivity, mContext)
    }

    private fun _personalizar(mActivity: Activity, mContext: Context, call: MethodCall) {
        val logotipo: String = call.argument<String>("logotipo") ?: ""
        val background: String = call.argument<String>("background") ?: ""
        val gradienteInicio: String = call.argument<String>("gradienteInicio") ?: ""
        val gradienteFim: String = call.argument<String>("gradienteFim") ?: ""

        // gradienteInicio feeds three keys. With gradienteInicio "#112233", header corBotao,
        // content corIcone and application gradienteInicio all become "#112233".
        intentAltaniaCustom = Intent(intentCustom)
        intentAltaniaCustom.putExtra("grupo", "header")
        intentAltaniaCustom.putExtra("corBotao", gradienteInicio)
        // As in _limpar, the header and content groups use plain startActivity and skip logging.
        // Their failures bypass the toast.
        mActivity.startActivity(intentAltaniaCustom)

        intentAltaniaCustom = Intent(intentCustom)
        intentAltaniaCustom.putExtra("grupo", "content")
        intentAltaniaCustom.putExtra("corBotao", "")
        intentAltaniaCustom.putExtra("corIcone", gradienteInicio)
        mActivity.startActivity(intentAltaniaCustom)

        intentAltaniaCustom = Intent(intentCustom)
        intentAltaniaCustom.putExtra("grupo", "application")
        if (logotipo.isNotEmpty()) {
            intentAltaniaCustom.putExtra("logotipo", logotipo)
        }
        if (background.isNotEmpty()) {
            intentAltaniaCustom.putExtra("background", background)
        }
        if (gradienteInicio.isNotEmpty()) {
            intentAltaniaCustom.putExtra("gradienteInicio", gradienteInicio)
        }
        if (gradienteFim.isNotEmpty()) {
            intentAltaniaCustom.putExtra("gradienteFim", gradienteFim)
        }

        startCustom(mActivity, mContext)
    }

    private fun _venda(mActivity: Activity, mContext: Context, call: MethodCall) {
        val funcao: String = call.argument<String>("funcao") ?: ""
        val valor: String = call.argument<String>("valor") ?: ""
        val parcelas: String = call.argument<String>("parcelas") ?: ""
        val financiamento: String = call.argument<String>("financiamento") ?: ""

        // "funcao" is always sent, even as "". With valor "1000" and parcelas "", only "funcao"
        // and "valor" are put.
        intentAltaniaTef.putExtra("funcao", funcao)
        if (valor.isNotEmpty()) {
            intentAltaniaTef.putExtra("valor", valor)
        }
        if (parcelas.isNotEmpty()) {
            intentAltaniaTef.putExtra("parcelas", parcelas)
        }
        if (financiamento.isNotEmpty()) {
            intentAltaniaTef.putExtra("financiamento", financiamento)
        }

        startTef(mActivity, mContext)
    }

    /**
     * Builds a key-to-value map of the TEF intent's extras for a debug log line. The map is null
     * when the intent carries no extras.
     */
    private fun logExtras() {
        val extras: Map<String?, Any?>? =
            intentAltaniaTef.extras?.keySet()?.associateWith { intentAltaniaTef.extras?.get(it) }
        Log.d(TAG, "Extras: $extras")
    }

    /**
     * This is the same as logExtras, but it reads the customization intent. Calling it before
     * intentAltaniaCustom is assigned throws.
     */
    private fun logExtrasCustom() {
        val extras: Map<String?, Any?>? =
            intentAltaniaCustom.extras?.keySet()?.associateWith { intentAltaniaCustom.extras?.get(it) }
        Log.d(TAG, "Extras: $extras")
    }

    /**
     * Requires intentAltaniaCustom to be assigned first. Reading the lateinit before that throws
     * inside this try, which shows the toast.
     */
    private fun startCustom(mActivity: Activity, mContext: Context) {
        try {
            logExtrasCustom()
            // The catch covers any Exception thrown while starting the activity, such as Android's
            // ActivityNotFoundException when nothing handles the action, not only a missing app.
            mActivity.startActivityForResult(intentAltaniaCustom, REQUEST_CODE_ALTANIA_TEF)
        } catch (e: Exception) {
            Toast.makeText(mContext, "App TEF Altania não localizado", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "Erro ao iniciar TEF Altania", e)
            throw e
        }
    }

    /**
     * Unlike startCustom, this function is reached only after processarServico has assigned
     * intentAltaniaTef.
     */
    private fun startTef(mActivity: Activity, mContext: Context) {
        try {
            logExtras()
            mActivity.startActivityForResult(intentAltaniaTef, REQUEST_CODE_ALTANIA_TEF)
        } catch (e: Exception) {
            Toast.makeText(mContext, "App TEF Altania não localizado", Toast.LENGTH_SHORT).show()
            Log.e(TAG, "Erro ao iniciar TEF Altania", e)
            // The exception is rethrown after the toast, so processarServico's catch both logs it
            // again and decides the returned status.
            throw e
        }
    }
}
