/*
 * Abstract base for the payment wrapper that builds, from one Context and one shared app
 * identification, a set of feature wrappers, a service command object and device info. Property
 * initializers and the init block run in declaration order, so the print-listener receiver is
 * registered before any wrapper exists. The receiver is registered again whenever
 * paymentConnection is assigned. unbindService releases the user data service, unregisters that
 * receiver and unbinds the payment connection.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

import br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag.PlugPagAsyncMethods
import br.com.obnelia.pagseguro.plugpagservice.wrapper.asyncplugpag.PlugPagObservables
import br.com.obnelia.pagseguro.plugpagservice.wrapper.connection.PlugPagServiceCommand
import br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request.PlugPagNFCAuth
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.IWrapperDeeplink
import br.com.obnelia.pagseguro.plugpagservice.wrapper.deeplink.WrapperDeeplinkFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.device.Device
import br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc.IWrapperNFC
import br.com.obnelia.pagseguro.plugpagservice.wrapper.nfc.WrapperNFCFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.onboarding.IWrapperOnboarding
import br.com.obnelia.pagseguro.plugpagservice.wrapper.onboarding.WrapperOnBoardingFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.printer.IWrapperPrinter
import br.com.obnelia.pagseguro.plugpagservice.wrapper.printer.WrapperPrinterFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.receivers.PlugPagPrintActionReceiver
import br.com.obnelia.pagseguro.plugpagservice.wrapper.serviceconnections.PaymentServiceConnection
import br.com.obnelia.pagseguro.plugpagservice.wrapper.system.IWrapperSystem
import br.com.obnelia.pagseguro.plugpagservice.wrapper.system.WrapperSystemFactory
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.IWrapperUserProfile
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.PlugPagServiceUserProfile
import br.com.obnelia.pagseguro.plugpagservice.wrapper.userprofile.WrapperUserProfileFactory

import metrics.MetricListener

/**
 * metricListener is only passed on to servicePagCommand and is not stored.
 */
abstract class BasePlugPag(
    context: Context,
    metricListener: MetricListener?
) : IPlugPagWrapper {

    val context: Context

    /**
     * This is declared above init so its null initializer runs first; below init, it would erase
     * the receiver registered there, and a later registration would add a second one.
     */
    private var printActionReceiver: PlugPagPrintActionReceiver? = null

    init {
        // context must be set before registering, because registerPrintActionReceiver reads it.
        this.context = context
        registerPrintActionReceiver()
    }

    /**
     * unbindService removes the receiver; the next payment connection registers it again.
     */
    private fun registerPrintActionReceiver() {
        // Registration happens at most once per live receiver, so reassigning paymentConnection
        // repeatedly does not stack up receivers.
        if (printActionReceiver != null) return
        val receiver = PlugPagPrintActionReceiver()
        printActionReceiver = receiver
        // Exported, so broadcasts with this action sent by other apps can reach the receiver.
        ContextCompat.registerReceiver(
            context,
            receiver,
            IntentFilter("br.com.obnelia.pagseguro.plugpagservice.PRINT_LISTENER"),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    internal var eventListener: br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPagEventListener? = null
    internal var printerListener: PlugPagPrinterListener? = null
    internal var printerLayout: PlugPagCustomPrinterLayout? = null

    /**
     * Shared by every factory below; it must stay declared above them, since they read it while
     * initializing.
     */
    val appIdentification: PlugPagAppIdentification =
        PlugPagAppIdentification(context)

    val wrapperNFC: IWrapperNFC =
        WrapperNFCFactory.create(context, appIdentification)

    val wrapperUserProfile: IWrapperUserProfile =
        WrapperUserProfileFactory.create(context, appIdentification)

    val wrapperPrinter: IWrapperPrinter =
        WrapperPrinterFactory.create(context, appIdentification)

    val wrapperSystem: IWrapperSystem =
        WrapperSystemFactory.create(context, appIdentification)

    val wrapperOnBoarding: IWrapperOnboarding =
        WrapperOnBoardingFactory.create(context, appIdentification)

    val wrapperDeepLink: IWrapperDeeplink =
        WrapperDeeplinkFactory.create(context, appIdentification)

    val servicePagCommand: PlugPagServiceCommand =
        PlugPagServiceCommand(context, metricListener, appIdentification)

    val currentDevice = Device(context)

    var paymentConnection: PaymentServiceConnection? = null
        set(value) {
            field = value
            // Runs on every assignment, including null, and restores the receiver after
            // unbindService removed it.
            registerPrintActionReceiver()
        }

    override fun unbindService() {
        (wrapperUserProfile as? PlugPagServiceUserProfile)?.unbindUserDataService()

        printActionReceiver?.let {
            // The field is cleared first so the next registerPrintActionReceiver creates a fresh
            // receiver, and a second unbindService skips unregistering.
            printActionReceiver = null
            context.unregisterReceiver(it)
        }

        // Context.unbindService throws if the connection is not bound; that is logged rather than
        // propagated, and paymentConnection keeps its value.
        try {
            paymentConnection?.let {
                context.unbindService(it)
            }
        } catch (e: Exception) {
            Logger.error("Erro ao remover unbindService PaymentConnection", e)
        }
    }

    override fun authNFCCardDirectly(plugPagNFCAuth: PlugPagNFCAuth): Int {
        return super.authNFCCardDirectly(plugPagNFCAuth)
    }

    /**
     * Created on first access and then reused for the life of this instance, with its own
     * PlugPagObservables.
     */
    val asyncMethods: PlugPagAsyncMethods by lazy {
        PlugPagAsyncMethods.create(PlugPagObservables())
    }

}
