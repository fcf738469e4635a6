/*
 * Lists the operations the wrapper can request, each with a numeric code and two flags,
 * isOccupiable and isLedEnable. The helpers in PlugPagCommandKt map integers back to entries and
 * fall back to OPERATION_INVALID when no code matches. They also turn an entry into a string by
 * stripping the OPERATION_ prefix from its name, so renaming an entry changes that string.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpagservice.wrapper.command.ThrowsDeprecationException

/**
 * The command is the integer used for lookups, and every entry's code is distinct, so a code picks
 * out one entry. The two flags are plain per-entry booleans whose use is outside this enum.
 */
enum class PlugPagCommand(val command: Int, val isOccupiable: Boolean, val isLedEnable: Boolean) {
    /**
     * Returned by Int.getPlugPagCommand for any integer that matches no other code, for example 11
     * or 0.
     */
    OPERATION_INVALID(-1, true, false),
    OPERATION_PAYMENT(1, true, true),
    OPERATION_REFUND(2, true, true),
    OPERATION_GET_USER_DATA(3, true, false),
    OPERATION_ACTIVATE(4, true, false),
    OPERATION_DEACTIVATE(5, true, false),
    OPERATION_GET_READER_INFOS(6, true, false),
    OPERATION_REPRINT_CUSTOMER_RECEIPT(7, true, false),
    OPERATION_INVALIDATE_AUTHENTICATION(8, true, false),
    OPERATION_CALCULATE_INSTALLMENTS(9, true, false),
    /**
     * This is one of five entries with isOccupiable set to false. The others are ABORT,
     * SERVICE_BUSY, SET_PRINT_LISTENER and HAS_SUB_ACQUIRER.
     */
    OPERATION_CHECK_AUTHENTICATION(10, false, false),
    /**
     * Codes are not contiguous, and 11, 12 and 14 have no entry, so they resolve to
     * OPERATION_INVALID.
     */
    OPERATION_ABORT(13, false, false),
    OPERATION_REPRINT_ESTABLISHMENT_RECEIPT(15, true, false),
    @ThrowsDeprecationException
    OPERATION_PRINT(16, true, false),
    OPERATION_QUERY_LAST_APPROVED_TRANSACTION(17, true, false),
    OPERATION_HAS_CAPABILITY(18, true, false),
    OPERATION_SEND_SMS(19, true, false),
    /**
     * This is one of six entries with isLedEnable set to true. The others are PAYMENT, REFUND,
     * PRE_AUTO_CREATE, PRE_AUTO_GET_DATA and PRE_AUTO_GET_LIST.
     */
    OPERATION_GET_CARD_DATA(25, true, true),
    OPERATION_INIT_TECH_ACTIVATION(33, true, false),
    OPERATION_PRINT_LAST_TECH_ACTIVATION(34, true, false),
    OPERATION_SEND_PS_LOGS(35, true, false),
    OPERATION_PRE_AUTO_CREATE(36, true, true),
    OPERATION_EFFECTUATE_PRE_AUTO(37, true, false),
    OPERATION_PRE_AUTO_CANCEL(38, true, false),
    OPERATION_PRE_AUTO_GET_DATA(39, true, true),
    OPERATION_SERVICE_BUSY(40, false, false),
    OPERATION_SET_PRINT_LISTENER(41, false, false),
    OPERATION_SET_STYLE_DATA(42, true, false),
    OPERATION_CALCULATE_INSTALLMENTS_WITH_TOTAL_AMOUNT(43, true, false),
    OPERATION_HAS_TERMINAL_KEY(44, true, false),
    OPERATION_PRE_AUTO_GET_LIST(45, true, true),
    OPERATION_KEYEDIN_PRE_AUTO_GET_DATA(46, true, false),
    OPERATION_SOLVE_PENDINGS(47, true, false),
    OPERATION_MODE_REMOTECFG(98, true, false),
    OPERATION_HAS_SOFTWARE_CAPABILITY(99, true, false),
    OPERATION_NO_EXTRA_PARAMS(100, true, false),
    OPERATION_INIT_PAGBANK_ACTIVATION(101, true, false),
    OPERATION_CHECK_PERMISSION(102, true, false),
    OPERATION_ACTIVATE_SUB_ACQUIRER(103, true, false),
    OPERATION_INVALIDATE_SUB_ACQUIRER(104, true, false),
    OPERATION_HAS_SUB_ACQUIRER(105, false, false),
    OPERATION_GET_SUB_ACQUIRER_DATA(106, true, false),
    OPERATION_INVALIDATE_AUTHENTICATION_SUB_ACQUIRER(107,true, false),
    OPERATION_SEND_TERMINAL_METRICS(108, true, false),
    /**
     * Code 203 is declared ahead of 200 to 202, so declaration order, and thus values() order and
     * ordinals, does not follow numeric order. Lookup by code is unaffected because codes are
     * unique.
     */
    OPERATION_UPDATE_REMOTE_CONFIGURATION(203, true, false),
    OPERATION_REMOTECFG_PRE_AUTORIZACAO_CARTAO(200, true, false),
    OPERATION_REMOTECFG_PRE_AUTORIZACAO_DIGITADA(201, true, false),
    OPERATION_REMOTECFG_PAGAMENTO_CARNE(202, true, false),
    OPERATION_REMOTECFG_RECARGA(204, true, false),
    OPERATION_REMOTECFG_PARC_VENDEDOR(205, true, false),
    OPERATION_REMOTECFG_PARC_COMPRADOR(206, true, false),
    /**
     * Code 207 is skipped between 206 and 208.
     */
    OPERATION_REMOTECFG_PRE_AUTORIZACAO_MULTI_EC(208, true, false),
    OPERATION_REMOTECFG_PIX(209, true, false),
    OPERATION_REMOTECFG_PRE_IMPRESSAO(210, true, false),
    OPERATION_REMOTECFG_TELECARGA(211, true, false),
    OPERATION_REMOTECFG_CLUBEPAG(212, true, false),
    OPERATION_REMOTECFG_QRCODE_ELO_CREDIT(213, true, false),
    OPERATION_REMOTECFG_AUTORIZACAO_PARCIAL(214, true, false),
    OPERATION_REMOTECFG_PAGAMENTO_QRCODE(215, true, false),
    OPERATION_REMOTECFG_MANUAL_DIGITAL(216, true, false),
    OPERATION_REMOTECFG_PRE_AUTORIZACAO_INCREMENTAL(217, true, false),
    OPERATION_REMOTECFG_NOVIDADES_PAGBANK(218, true, false),
    OPERATION_REMOTECFG_WHITELABEL(219, true, false),
    OPERATION_REMOTECFG_LOG_ON_SALE(220, true, false),
    OPERATION_REMOTECFG_PIX_NFC_PAGBANK(221, true, false),
    OPERATION_REMOTECFG_PAGAMENTO_CREDITO(222, true, false),
    OPERATION_REMOTECFG_PAGAMENTO_DEBITO(223, true, false),
    OPERATION_REMOTECFG_PAGAMENTO_VOUCHER(224, true, false),
    OPERATION_REMOTECFG_ATIVACAO_QR_CODE(225, true, false),
    /**
     * This is the last entry, and 226 is the highest code. A new entry needs a code not already
     * used, or lookups would return whichever match comes first in declaration order.
     */
    OPERATION_REMOTECFG_TRANSFERENCIA_DESATIVACAO(226, true, false)
}
