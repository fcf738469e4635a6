/*
 * NFC results. PlugPagCmdExchangeResult defaults to NFC_RET_ERROR. The Directly variant has no
 * result code and a non-null serial, and toPlugPagNFCInfosResultDirectly builds it only when
 * result is 0 and a serial is present.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.data.result

import br.com.obnelia.pagseguro.plugpagservice.wrapper.PlugPag
import java.io.Serializable

data class PlugPagCmdExchangeResult(
    val result: Int = PlugPag.NFC_RET_ERROR,
    val data: ByteArray? = null,
    val unexpectedErrorMessage: String? = null,
    val errorCode: String? = null
) : Serializable

data class PlugPagNFCInfosResult(
    val result: Int,
    val cardType: Int,
    val serialNumber: ByteArray?
) : Serializable

data class PlugPagNFCInfosResultDirectly(
    val cardType: Int,
    val serialNumber: ByteArray
) : Serializable
