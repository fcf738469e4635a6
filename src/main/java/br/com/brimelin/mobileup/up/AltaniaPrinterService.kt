/*
 * Drives the built-in thermal printer, cash drawer and barcode scanner through the Termica and
 * Scanner libraries, and forwards scans to Flutter over a MethodChannel. Connection state lives in
 * the companion flag isPrinterInternSelected: printerInternalImpStart sets it after a successful
 * open and printerStop clears it. The printing, drawer and drawer-status calls open the connection
 * first whenever the flag is false. iniciarImpressora runs after getInstance because it hands the
 * stored activity to Termica before connecting, and it can also create the scanner and the display
 * singleton.
 */
package br.com.brimelin.mobileup.up

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.altania.e1.Impressora.Termica
import com.altania.e1.Scanner.Scanner

import io.flutter.plugin.common.MethodChannel

class AltaniaPrinterService {
    companion object {

        lateinit var mActivity: Activity
        private lateinit var mContext: Context
        // singleton
        private var instance: AltaniaPrinterService? = null
        private val LOG_TAG = "altania"
        private var isPrinterInternSelected: Boolean = false

        /**
         * Only the first call records the activity and its application context. Later calls keep
         * the original ones.
         */
        fun getInstance(
            activity: Activity
        ): AltaniaPrinterService {
            return instance ?: synchronized(this) {
                instance ?: AltaniaPrinterService().also {
                    instance = it
                    mActivity = activity
                    mContext = mActivity.applicationContext
                }
            }
        }

        private val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )


    }

    /**
     * Always closes any existing connection first, so the flag is false at the start of each
     * attempt. Codes 0 and -6 both count as connected. For example, if the first open returns -3,
     * a second open with device code 6 is tried, and that second code is the one returned.
     */
    private fun printerInternalImpStart(): Int {
        try {
            printerStop()
            Log.d(LOG_TAG, "Abrir impressora")
            var retAcertiva: Int = Termica.AbreConexaoImpressora(
                5,
                "",
                "",
                0
            )

            Log.d(LOG_TAG, "Retorno ativacao: $retAcertiva")
            if (retAcertiva == -6 || retAcertiva == 0) {
                isPrinterInternSelected = true
            } else {
                // não Pix4 tentar M11
                Log.d(LOG_TAG, "Abrir impressora M11")
                retAcertiva = Termica.AbreConexaoImpressora(
                    6, // M11
                    "",
                    "",
                    0
                )
                if (retAcertiva == -6 || retAcertiva == 0) {
                    isPrinterInternSelected = true
                }
            }


            Log.d(LOG_TAG, "Retorno ativacao: $retAcertiva")
            // A toast appears only when neither open attempt connected.
            if (!isPrinterInternSelected) {
                val msg = String.format("Retorno ativacao: %s", retAcertiva)
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
            }
            return retAcertiva
        } catch (e: Exception) {
            Log.d(LOG_TAG, "Erro: $e")
            val msg = String.format(
                "Erro ao ativar altania: %s", e.toString()
            )
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
        }
        return 0
    }

    private fun printerStop() {
        Log.d(LOG_TAG, "Fechar conexão impressora")
        isPrinterInternSelected = false
        Termica.FechaConexaoImpressora()
    }


    /**
     * Opens the connection lazily, then queries status 1 whatever the connection attempt returned.
     */
    private fun statusGaveta(): Int {
        if (!isPrinterInternSelected) {
            printerInternalImpStart()
        }
        // verify Status of Drawer
        // Detect Status of Altania Internal Printer
        return Termica.StatusImpressora(1)
    }

    /**
     * Unlike statusGaveta, this queries status 3 without opening the connection first.
     */
    private fun statusSensorPapel(): Int {
        return Termica.StatusImpressora(3)
    }


//-------------------------------------------------------------------------------------------------
    fun criarScanner(channelAltania: MethodChannel) {

        Log.i("Altania","Criar Scanner")

        // The permission request is asynchronous, so scanner setup continues without waiting for
        // the user's answer.
        if (ContextCompat.checkSelfPermission(mContext,permissions[0])!=PackageManager.PERMISSION_GRANTED){
            mActivity.let {
                ActivityCompat.requestPermissions(
                    it,permissions,0
                )
            }
        }

        Log.i("Altania","Criar Scanner")
        val scanListener = object : Scanner.OnScanListener {
            override fun onScanResult(result: String) {
                Log.i("RETORNO LISTENER SCANNER: ", result)
                // Posting to the UI thread keeps the Flutter channel call on the main thread,
                // where MethodChannel calls must be made. Each scan is sent as "scannerAltania"
                // with the scanned text as its argument.
                mActivity.runOnUiThread(
                    Runnable() {   channelAltania.invokeMethod("scannerAltania", result) })
            }
        }
        Scanner.init(mActivity, scanListener)
    }

    // Scanner init
    fun iniciarScanner(){
        Log.i("Altania","Inicia Scanner")
        Scanner.iniciaScanner(true)

    }


    // Scanner desativar
    fun pararScanner(){
        Scanner.desativaScanner()
    }
    // Imprime imagem Altania
    fun imprimeImagem(tipo: String?, base64 : String?): Int{
        var retAcertiva: Int = 0;
        if(!isPrinterInternSelected){
            printerInternalImpStart();
        }
        val imageBytes = Base64.decode(base64, Base64.DEFAULT)
        val decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
        // "altaniaInt" selects ImprimeBitmap. Any other tipo, including null, uses ImprimeImagem.
        if(tipo=="altaniaInt") {
            Log.d(LOG_TAG, "Imprimir Bitmap")
            retAcertiva =  Termica.ImprimeBitmap(decodedImage);
        } else {
            Log.d(LOG_TAG, "Imprimir Imagem")
            retAcertiva = Termica.ImprimeImagem(decodedImage);
            }
        val msg = String.format(
            "Retorno impressão:  %s", retAcertiva
        )
        Log.d(LOG_TAG, msg)
        // The paper is cut after every print, whatever the print call returned.
        Termica.Corte(3)
        return retAcertiva
    }


    // Config TERMICA PRINT
    fun iniciarImpressora(channelAltania: MethodChannel, ligarScanner: Boolean) : Int {
        Log.d(LOG_TAG, "Iniciar Impressora")
        // Termica receives the activity before printerInternalImpStart opens the connection.
        Termica.setActivity(mActivity)
        val retAcertiva = this.printerInternalImpStart() // ativar impressora interna
        if(ligarScanner) {
            this.criarScanner(channelAltania)
            Log.d(LOG_TAG, "Iniciar MiniDisplay")
            // Called only for its side effect: the first time the display singleton is created, it
            // initialises E1_Display.
            AltaniaDisplayService.getInstance(mActivity)
        }
        return retAcertiva
    }
    // Open drawer Altania
    fun abrirGaveta() : Int {
        if(!isPrinterInternSelected) {
            printerInternalImpStart()
        }

        // Runs whatever the lazy connection attempt returned, and the caller sees only the drawer
        // command's code.
        val retAcertiva = Termica.AbreGavetaAltania()
        return retAcertiva
    }

// -----------------------------------------  UTILS ------------------------------------------------

    private fun AvancaLinhas(map: Map<*, *>): kotlin.Int {
        // Throws if the map has no "quant" entry or the value is not an Int. cutPaper below casts
        // the same way.
        return Termica.AvancaPapel(map.get("quant") as kotlin.Int)
    }
    private  fun cutPaper(map: Map<*, *>): kotlin.Int {
        return Termica.Corte(map.get("quant") as kotlin.Int)
    }
}
