/*
 * Exercises PlugPag against the PAYMENT service app that ServiceApps installs and registers before
 * each test, checking both returned results and the callbacks one Heard records as event, printer
 * and per-call listener. Synchronous failures throw PlugPagException, which failure() turns into
 * "<errorCode> <message>"; async calls are awaited with awaitMain on Heard's text. Tests also read
 * and set fields of the registered PlugPagService (transactions, activation code, paper, card read
 * time, profile) to check what reached it or to steer its answers. Calls made before activation
 * answer -1036.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpagservice.common.PermissionService
import br.com.obnelia.pagseguro.plugpagservice.payment.PlugPagService
import br.com.obnelia.pagseguro.plugpagservice.reboot.RebootService
import br.com.obnelia.pagseguro.plugpagservice.wrapper.ServiceApps.PAYMENT
import br.com.obnelia.pagseguro.plugpagservice.wrapper.ServiceApps.awaitMain
import br.com.obnelia.pagseguro.plugpagservice.wrapper.connection.PlugPagLatch
import br.com.obnelia.pagseguro.plugpagservice.wrapper.exception.PlugPagException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The payment service jobs, called as a library user calls PlugPag, answered by the stand-in app. */
@RunWith(RobolectricTestRunner::class)
class PaymentServiceTest {
    private lateinit var service: PlugPagService
    private lateinit var plugPag: PlugPag
    /**
     * JUnit creates a new test object per test, so each test starts with an empty Heard.
     */
    private val heard = Heard()
    /**
     * The last argument is printReceipt, as copy(printReceipt = false) below shows; the amount
     * 2500 comes back as the string "2500".
     */
    private val credit = PlugPagPaymentData(PlugPag.TYPE_CREDITO, 2500, PlugPag.INSTALLMENT_TYPE_A_VISTA, 1, "PEDIDO1", true)

    @Before
    fun setUp() {
        ServiceApps.install(PAYMENT, 119000000)
        service = ServiceApps.register(PAYMENT, PlugPagService::class.java)
        plugPag = PlugPag(RuntimeEnvironment.getApplication())
        plugPag.setEventListener(heard)
        plugPag.setPrinterListener(heard)
    }

    /**
     * "403938" is the code the service accepts; "111111" is refused with -1033.
     */
    private fun activate() = plugPag.initializeAndActivatePinpad(PlugPagActivationData("403938"))

    /**
     * Gives null when the call succeeds, so an assertEquals against an error text then fails.
     */
    private fun failure(call: () -> Any?) = try { call(); null } catch (e: PlugPagException) { "${e.errorCode} ${e.message}" }

    @Test
    fun paymentGoesThroughItsEventsPrintsAndIsApproved() {
        activate()
        // Drops the activation events so only the payment's are compared.
        heard.said.clear()
        val result = plugPag.doPayment(credit)
        assertEquals(listOf(0, "2500", CardIssuerNationality.NATIONAL), listOf(result.result, result.amount, result.cardIssuerNationality))
        // The receipt is printed, "printed 1" from the printer listener, before the closing event
        // 4.
        assertEquals(listOf("event 0", "event 2", "event 3", "event 5", "event 18", "event 7", "event 8", "printed 1", "event 4"), heard.said)
        // single() also fails unless exactly one transaction reached the service.
        assertEquals(result.transactionCode, service.transactions.single().code)
    }

    @Test
    fun asyncPaymentAndVoidReportToTheirListener() {
        activate()
        plugPag.doAsyncPayment(credit, heard)
        // heard.last("ok") stays null until onSuccess arrives; the text after "ok " is the
        // transaction code the void needs.
        val paid = awaitMain { heard.last("ok") }.removePrefix("ok ")
        assertTrue(heard.said.containsAll(listOf("event 18", "printed 1")))
        val t = service.transactions.single()
        plugPag.doAsyncVoidPayment(PlugPagVoidData(paid, t.id), heard)
        // A successful void writes the same "ok <code>" again, so a count of 2 marks the void
        // done.
        awaitMain { heard.said.count { it == "ok $paid" }.takeIf { it == 2 } }
        assertTrue(t.voided)
        // A second void of the same transaction fails with -1051.
        assertEquals("-1051 Transação já estornada", failure { plugPag.voidPayment(PlugPagVoidData(paid, t.id)) })
    }

    @Test
    fun preAuthorisationIsCreatedQueriedEffectuatedOrCancelled() {
        activate()
        val card = plugPag.doPreAutoCreate(PlugPagPreAutoData(10000, PlugPag.INSTALLMENT_TYPE_A_VISTA, 1, "RESERVA"))
        assertEquals(card.transactionCode, plugPag.getPreAutoData(null).transactionCode)
        val keyed = plugPag.doPreAutoCreate(PlugPagPreAutoKeyingData(5000, 1, 1, "R2", "4111111111111111", "123", "12/30"))
        assertEquals(keyed.transactionId, plugPag.getKeyedInPreAutoData(PlugPagPreAutoQueryData(keyed.transactionCode, keyed.transactionId)).transactionId)
        // Both pre-authorisations are listed, in the order they were created.
        assertEquals(listOf(card.transactionCode, keyed.transactionCode), plugPag.getPreAutoList().transactions.map { it.transactionCode })
        assertEquals(0, plugPag.doEffectuatePreAuto(PlugPagEffectuatePreAutoData(8000, "RESERVA", false, card.transactionId, card.transactionCode)).result)
        assertEquals(0, plugPag.doPreAutoCancel(keyed.transactionId!!, keyed.transactionCode!!).result)
        // Effectuating one and cancelling the other leaves the list empty.
        assertEquals(emptyList<PlugPagTransactionResult>(), plugPag.getPreAutoList().transactions)
        // Cancelling the already effectuated one answers -1050.
        assertEquals("-1050 Pré-autorização encerrada", failure { plugPag.doPreAutoCancel(card.transactionId!!, card.transactionCode!!) })
    }

    @Test
    fun activationAuthenticationAndDeactivation() {
        assertEquals(0, activate().result)
        // Heard was empty, so these are exactly the activation's events, 27, 28 and 15 in this
        // order.
        assertEquals(listOf("event 27", "event 28", "event 15"), heard.said)
        assertTrue(plugPag.isAuthenticated())
        plugPag.invalidateAuthentication()
        assertFalse(plugPag.isAuthenticated())
        // A wrong code is refused and leaves the terminal active, so the right code then
        // deactivates it.
        assertEquals("-1033 Código de ativação não confere", failure { plugPag.deactivate(PlugPagActivationData("111111")) })
        assertEquals(0, plugPag.deactivate(PlugPagActivationData("403938")).result)
        assertEquals(0, plugPag.initPagBankActivation().result)
        assertEquals("PAGBANK", service.activationCode)
    }

    @Test
    fun asyncActivationCheckAndDeactivation() {
        plugPag.doAsyncInitializeAndActivatePinpad(PlugPagActivationData("403938"), heard)
        awaitMain { heard.last("activation") }
        plugPag.asyncIsAuthenticated(heard)
        awaitMain { heard.last("activated") }
        plugPag.asyncDeactivate(PlugPagActivationData("403938"), heard)
        // Deactivation's success also writes "activation 0", so two "activation" entries mark it
        // done.
        awaitMain { heard.said.filter { it.startsWith("activation") }.takeIf { it.size == 2 } }
        assertEquals(listOf("event 27", "event 28", "event 15", "activation 0", "activated true", "activation 0"), heard.said)
    }

    @Test
    fun subAcquirerIsInitializedReadAndInvalidated() {
        assertFalse(plugPag.hasSubAcquirer())
        // The document "123" is refused with -1054; the 14-digit one below is accepted.
        assertEquals("-1054 Documento da subadquirente inválido", failure { plugPag.initializeSubAcquirer(PlugPagSubAcquirerData("Loja", "123", "M1")) })
        val data = PlugPagSubAcquirerData("Loja", "12345678000190", "M1")
        assertEquals(0, plugPag.initializeSubAcquirer(data).result)
        assertEquals(PlugPagSubAcquirerResult(0, data), plugPag.getSubAcquirerData())
        assertTrue(plugPag.invalidateSubAcquirer())
        assertFalse(plugPag.hasSubAcquirer())
    }

    @Test
    fun installmentsInBothFormsAndAsync() {
        val plain = plugPag.calculateInstallments("10000")
        // 10000 gives "1x R$ 100,00" first and "12x R$ 8,34" last.
        assertEquals(listOf("1x R$ 100,00", "12x R$ 8,34"), listOf(plain.first(), plain.last()))
        val buyer = plugPag.calculateInstallments("10000", PlugPag.INSTALLMENT_TYPE_PARC_COMPRADOR)
        // With PARC_COMPRADOR, index 1 is 2 installments of 5304 for a total of 10607.
        assertEquals(PlugPagInstallment(2, 5304, 10607), buyer[1])
        plugPag.asyncCalculateInstallments("600", heard)
        // "600" gives a single option.
        assertEquals("installments [1x R$ 6,00]", awaitMain { heard.last("installments") })
    }

    @Test
    fun queriesOnTheServiceState() {
        assertEquals("-1036 Terminal não ativado", failure { plugPag.updateRemoteConfig() })
        activate()
        // Once activated, but before any payment, the answer is -1018.
        assertEquals("-1018 Sem transação aprovada", failure { plugPag.getLastApprovedTransaction() })
        val paid = plugPag.doPayment(credit)
        assertEquals(paid.transactionId, plugPag.getLastApprovedTransaction().transactionId)
        val card = plugPag.getCardData()
        assertEquals(listOf("503143", "6351", "CLIENTE TESTE"), listOf(card.bin, card.holder, card.cardHolder))
        assertEquals(listOf(false, true, false), listOf(plugPag.isServiceBusy(), plugPag.hasCapability(PlugPag.PLUGPAG_CDCVM), plugPag.hasCapability(PlugPag.PLUGPAG_DCC)))
        // Capability 214 is reported only with MODE_PARTIAL_PAY, while 209 is reported without a
        // mode.
        assertEquals(listOf(true, true, false), listOf(plugPag.hasSoftwareCapability(209), plugPag.hasSoftwareCapability(214, PlugPag.MODE_PARTIAL_PAY), plugPag.hasSoftwareCapability(214)))
        assertEquals(0, plugPag.updateRemoteConfig())
        plugPag.asyncGetLastApprovedTransaction(heard)
        assertEquals("last ${paid.transactionCode}", awaitMain { heard.last("last") })
    }

    @Test
    fun permissionCheckAsksThePermissionService() {
        // Set before the check, so the service answers false.
        ServiceApps.register(PAYMENT, PermissionService::class.java).permissionsGranted = false
        assertFalse(plugPag.checkPermissionPlugPagService())
    }

    @Test
    fun receiptsReprintSmsAndStyles() {
        activate()
        // printReceipt false means the payment prints nothing, while the reprint still gives steps
        // 1.
        val paid = plugPag.doPayment(credit.copy(printReceipt = false))
        assertEquals(PlugPagPrintResult(0, null, null, 1), plugPag.reprintCustomerReceipt())
        assertEquals(0, plugPag.reprintStablishmentReceipt().result)
        assertTrue(plugPag.sendReceiptSMS(PlugPagReceiptSMSData("11999998888", paid.transactionCode!!, paid.transactionId!!)))
        // The 3-digit number "119" is refused.
        assertFalse(plugPag.sendReceiptSMS(PlugPagReceiptSMSData("119", paid.transactionCode!!, paid.transactionId!!)))
        assertTrue(plugPag.setStyleData(PlugPagStyleData(headTextColor = 0xFF000000.toInt())))
        // Only the field given a value reaches the service's style map, keyed
        // "PP_HEAD_TEXT_COLOR".
        assertEquals(mapOf("PP_HEAD_TEXT_COLOR" to 0xFF000000.toInt()), service.style)
        plugPag.asyncReprintCustomerReceipt(heard)
        awaitMain { heard.said.count { it == "printed 1" }.takeIf { it == 4 } }
        plugPag.asyncSetStyles(PlugPagStyleData(), heard)
        assertEquals("styles true", awaitMain { heard.last("styles") })
    }

    @Test
    fun printActionListenerIsToldAfterAPaymentAndItsAnswerGoesBack() {
        activate()
        assertEquals(0, plugPag.setPrintActionListener(heard).result)
        plugPag.doPayment(credit)
        // With a print action listener set, the payment asks for action 1 instead of printing.
        assertEquals("print action 1", awaitMain { heard.last("print action") })
        plugPag.doPrintAction(2, "11999998888")
        // lastPrintPhone stays null until the service has the doPrintAction answer.
        awaitMain { service.lastPrintPhone }
        assertEquals(2, service.lastPrintAction)
        assertFalse(heard.said.contains("printed 1"))
    }

    @Test
    fun abortStopsAPaymentWhileTheServiceIsBusy() {
        activate()
        // A 5000 ms card read keeps the payment busy while the checks below run.
        service.cardReadMillis = 5000
        plugPag.doAsyncPayment(credit, heard)
        // Event 0 marks the payment as started, so the service is busy from here on.
        awaitMain { heard.last("event 0") }
        assertTrue(plugPag.isServiceBusy())
        // A second payment while one runs fails with -1047.
        assertEquals("-1047 Transação em andamento", failure { plugPag.doPayment(credit) })
        assertEquals(0, plugPag.abort().result)
        // The aborted payment reaches its own listener as onError with -1028.
        assertEquals("error -1028 Operação cancelada", awaitMain { heard.last("error") })
        plugPag.asyncAbort(heard)
        // With nothing running, the async abort reports false.
        assertEquals("abort false", awaitMain { heard.last("abort") })
    }

    @Test
    fun userDataAndRebootGoToThePaymentServiceWithoutTheTerminalService() {
        activate()
        service.profile.putString("PP_COMPANYNAME", "Padaria Central")
        service.profile.putString("PP_CITY", "Recife")
        val user = plugPag.getUserData()
        assertEquals(listOf("Padaria Central", "Recife", null), listOf(user.companyName, user.city, user.email))
        // The counter is static, so it is reset to count only this reboot.
        RebootService.reboots = 0
        plugPag.reboot()
        // The count is checked only after the started services have run.
        ServiceApps.runStartedServices()
        assertEquals(1, RebootService.reboots)
    }

    @Test
    fun errorReplyBecomesAPlugPagExceptionAndAPrintFailureReachesThePrinterListener() {
        assertEquals("-1036 Terminal não ativado", failure { plugPag.doPayment(credit) })
        activate()
        // Without paper the payment is still approved, and the print failure, -1040, goes to the
        // printer listener.
        service.paperLoaded = false
        assertEquals(0, plugPag.doPayment(credit).result)
        assertTrue(heard.said.contains("print error -1040"))
        // A reprint without paper returns the error in its result instead of throwing.
        assertEquals(PlugPagPrintResult(-1040, "Sem papel", "-1040", 0), plugPag.reprintCustomerReceipt())
    }

    /**
     * A release before the wait must let wait return at once; a hang fails the test after 2000 ms.
     */
    @Test(timeout = 2000)
    fun latchReleasedBeforeTheWaitDoesNotHang() {
        PlugPagLatch().apply { release() }.wait()
    }
}
