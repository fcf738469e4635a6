package br.com.obnelia.pagseguro.plugpagservice.wrapper.device

import android.os.Build

/**
 * Terminal models the wrapper tells apart, by Build.MODEL. paymentWays is how a card can be
 * presented: 3 = contactless, chip and stripe; 2 = contactless and chip; 1 = chip only.
 * Both A930 variants report the same model (the camera tells them apart).
 */
enum class SmartModel(val model: String, val paymentWays: Int) {
    A930("A930", 3),
    A930C("A930", 3),
    SK800("SK800", 2),
    UNKNOWN("", 1);

    companion object {
        val current: SmartModel
            get() = entries.find { it.model == Build.MODEL } ?: UNKNOWN
    }
}
