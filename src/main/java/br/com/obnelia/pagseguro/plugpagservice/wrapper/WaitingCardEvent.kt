/*
 * Builds the waiting-card event with code 0. Its Portuguese prompt depends on whether the given
 * message starts with the contactless flag and on the capability checks, and its English text is
 * derived from that chosen prompt. Only the prefix of the passed text is used, never the text
 * itself.
 */
package br.com.obnelia.pagseguro.plugpagservice.wrapper

import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.hasThreeWayPaymentCapabilities
import br.com.obnelia.pagseguro.plugpagservice.wrapper.extensions.hasTwoWayPaymentCapabilities

class WaitingCardEvent(customMessage: String) : PlugPagEventData(
    0,
    getWaitingCardMessage(customMessage),
    getWaitingCardForeignMessage(customMessage)
) {
    companion object {
        private const val FLAG_WAITING_CARD_CTLS_ENABLE = "APROXIME"

        private const val MESSAGE_WAITING_CARD_NO_CTLLS = "INSIRA OU PASSE O CARTÃO"
        private const val MESSAGE_WAITING_CARD_ONEWAY = "INSIRA O CARTÃO"
        private const val MESSAGE_WAITING_CARD_THREEWAY = "APROXIME, INSIRA OU PASSE O CARTÃO"
        private const val MESSAGE_WAITING_CARD_TWOWAY = "APROXIME OU INSIRA O CARTÃO"

        /**
         * Recomputes the prompt, so the capability checks run a second time, then maps it by
         * keywords with the most specific case first. Moving the two-word cases above the
         * three-word case would make those cases catch it. For example, "INSIRA OU PASSE O CARTÃO"
         * gives "INSERT OR SWIPE THE CARD".
         */
        private fun getWaitingCardForeignMessage(message: String): String {
            val waitingCardMessage = getWaitingCardMessage(message)
            return when {
                waitingCardMessage.contains("APROXIME")
                        && waitingCardMessage.contains("PASSE")
                        && waitingCardMessage.contains("INSIRA") -> {
                    "APPROACH, INSERT OR SWIPE THE CARD"
                }
                waitingCardMessage.contains("APROXIME")
                        && waitingCardMessage.contains("INSIRA") -> {
                    "APPROACH OR INSERT CARD"
                }
                waitingCardMessage.contains("INSIRA")
                        && waitingCardMessage.contains("PASSE") -> {
                    "INSERT OR SWIPE THE CARD"
                }
                else -> {
                    "INSERT CARD"
                }
            }
        }

        private fun getWaitingCardMessage(message: String): String {
            return when {
                // The prefix test ignores case, so "aproxime o cartão" also takes the contactless
                // branch.
                isContactlessEnableOnWaitingCard(message) -> getWaitingCardMessageWithCtls()
                else -> getWaitingCardMessageWithNoCtls()
            }
        }

        /**
         * When neither capability check passes, this returns the insert-only prompt, which the
         * English mapping turns into "INSERT CARD".
         */
        private fun getWaitingCardMessageWithCtls(): String {
            return when {
                hasThreeWayPaymentCapabilities() -> MESSAGE_WAITING_CARD_THREEWAY
                hasTwoWayPaymentCapabilities() -> MESSAGE_WAITING_CARD_TWOWAY
                else -> MESSAGE_WAITING_CARD_ONEWAY
            }
        }

        /**
         * Without the flag there is no two-way prompt, so anything short of three-way capability
         * falls back to the insert-only prompt.
         */
        private fun getWaitingCardMessageWithNoCtls(): String {
            return when {
                hasThreeWayPaymentCapabilities() -> MESSAGE_WAITING_CARD_NO_CTLLS
                else -> MESSAGE_WAITING_CARD_ONEWAY
            }
        }

        private fun isContactlessEnableOnWaitingCard(message: String): Boolean {
            return message.startsWith(FLAG_WAITING_CARD_CTLS_ENABLE, true)
        }
    }
}
