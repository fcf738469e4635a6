/*
 * Each check reads SmartModel.current anew. An unlisted model is UNKNOWN, so both capability
 * checks return false for it.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions

import br.com.obnelia.pagseguro.plugpagservice.wrapper.device.SmartModel

fun isSK800(): Boolean = SmartModel.current == SmartModel.SK800

fun hasThreeWayPaymentCapabilities(): Boolean = SmartModel.current.paymentWays == 3

fun hasTwoWayPaymentCapabilities(): Boolean = SmartModel.current.paymentWays == 2
