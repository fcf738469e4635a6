package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context
import android.content.pm.PackageInfo

/**
 * Verifica a compatibilidade e fornece uma instrucao para instanciar os objetos do SDK de plugPag
 *
 * */
abstract class WrapperCompatibilityFactory<Wrapper> {

    /**
     * Versions are encoded as major * 100000000 + minor * 1000000, e.g. 1.19.0 gives 119000000.
     */
    companion object {

        /**
         * Pacote da aplicação PlugPagService
         * */
        private const val PKG_PLUGPAG_SERVICE = "br.com.obnelia.pagseguro.plugpagservice"

        private const val PKG_TERMINAL_SERVICE =
            "br.com.obnelia.pagseguro.plugpag.libterminal.appservice"


        /**
         * Versão 1.19.0 da aplicação PlugPagService
         * */
        const val PLUGPAG_SERVICE_1_19_0 = 119000000

        /**
         * Versão 1.0.0 da aplicação TerminalService
         * */
        const val TERMINAL_SERVICE_1_0_0 = 100000000

        /**
         * Versão 1.4.0 da aplicação TerminalService
         * */
        const val TERMINAL_SERVICE_1_4_0 = 104000000
    }



    /**
     * Returns false if the package is missing, is older, or the lookup throws anything.
     */
    private fun hasAppInMinimumVersion(
        context: Context,
        packageName: String,
        minimumVersion: Int
    ): Boolean = try {
        val packageInfo: PackageInfo? =
            context.packageManager.getPackageInfo(packageName, 0)
        packageInfo != null && packageInfo.versionCode >= minimumVersion
    } catch (e: Throwable) {
        false
    }




    /**
     * Verifica se o PlugPagService instalado é compatível
     * */
    fun hasPlugPagService(
        context: Context,
        minimumVersion: Int = 0
    ): Boolean {
        // With the default minimumVersion of 0, any installed version passes.
        return hasAppInMinimumVersion(context, PKG_PLUGPAG_SERVICE, minimumVersion)
    }


    /**
     * Verifica se o Terminal Service é compatível
     * */
    fun hasTerminalService(
        context: Context,
        minimumVersion: Int = 0
    ): Boolean {
        // With the default minimumVersion of 0, any installed version passes.
        return hasAppInMinimumVersion(context, PKG_TERMINAL_SERVICE, minimumVersion)
    }



    /**
     * Cria um wrapper para o SDK do plugPag
     * */
    abstract fun create(context: Context, appId: PlugPagAppIdentification): Wrapper

}
