package br.com.obnelia.pagseguro.plugpagservice.wrapper.data.request

import java.io.Serializable
import request.NfcKeyType

/**
 * frequency is a level from 0 to 6.
 */
data class PlugPagBeepData(val frequency: Int, val duration: Int) : Serializable

data class PlugPagLedData(val led: Byte) : Serializable

data class PlugPagNFCAuth(
    val cardType: Int,
    val blockNumber: Byte,
    val password: ByteArray,
    val keyType: NfcKeyType = NfcKeyType.KEY_A
) : Serializable

data class PlugPagNFCAuthDirectly(
    val blockNumber: Byte,
    val password: ByteArray,
    val keyType: NfcKeyType,
    val serialNumber: ByteArray
) : Serializable

/**
 * One block: slot, the data to write (empty for a read) and the read timeout.
 */
data class PlugPagSimpleNFCData @JvmOverloads constructor(
    val slot: Int,
    val value: ByteArray = ByteArray(0),
    val timeOutRead: Int = 0
) : Serializable
