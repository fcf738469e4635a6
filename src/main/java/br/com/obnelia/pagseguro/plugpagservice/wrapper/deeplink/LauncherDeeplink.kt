/*
 * Asks another app, by Android broadcast, to add or remove a named deeplink for this app. Both
 * operations build a DeepLinkData that carries this app's package name. They turn it into an
 * Intent through the createDeeplinkIntent extension, with the app identification and an action
 * string, then broadcast it. Failures are logged and never thrown to the caller.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink

import android.content.Context
import android.content.Intent
import br.com.obnelia.pagseguro.plugpagservice.wrapper.Logger
import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagAppIdentification
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.enums.DeepLink
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.model.DeepLinkData
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.createDeeplinkIntent

internal class LauncherDeeplink(
    private val context: Context,
    private val appId: PlugPagAppIdentification
) : IWrapperDeeplink {

    companion object {
        const val LAUNCHER_PACKAGE = "br.com.obnelia.pagseguro.smartlauncher"
        const val SEND_DEEPLINK_URI_ACTION = "SEND_DEEPLINK_URI_ACTION"
        const val REMOVE_DEEPLINK_ACTION = "REMOVE_DEEPLINK_ACTION"
    }

    /**
     * Starts from an empty Intent and lets the extension fill in the data, appId and action, so
     * the action constant passed in decides whether the receiver adds or removes.
     */
    fun createDeeplinkIntent(deeplink: DeepLinkData, action: String): Intent {
        return Intent().createDeeplinkIntent(deeplink, appId, action)
    }

    override fun removeDeeplink(deeplink: DeepLink) {
        // Removal sends only the name and package; uri keeps its empty default.
        val deeplinkIntent = createDeeplinkIntent(
            DeepLinkData(deeplink.deeplinkName, packageName = context.packageName),
            REMOVE_DEEPLINK_ACTION
        )

        // sendBroadcast returns no reply, so reaching the info log only means the Intent was
        // handed to the system, not that the receiver acted on it.
        try {
            context.sendBroadcast(deeplinkIntent)
            Logger.info("[DEEPLINK] Remove deeplink sent: ${deeplink.deeplinkName}")
        } catch (t: Throwable) {
            Logger.error("[DEEPLINK] Error removing ${deeplink.deeplinkName}", t)
        }
    }

    override fun setDeeplink(deeplink: DeepLink, uri: String) {
        val data = DeepLinkData(deeplink.deeplinkName, uri, context.packageName)
        val deeplinkIntent = createDeeplinkIntent(data, SEND_DEEPLINK_URI_ACTION)

        try {
            context.sendBroadcast(deeplinkIntent)
            Logger.info("[DEEPLINK] Deeplink sent: $data")
        } catch (t: Throwable) {
            Logger.error("[DEEPLINK] Error sending deeplink: $data", t)
        }
    }
}
