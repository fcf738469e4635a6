package request

enum class NfcKeyType { KEY_A, KEY_B }

/**
 * value is what the terminal service receives: 0 waits for a card to come, 1 for it to go.
 */
enum class NfcRemoveType(val value: Int) { DETECT(0), REMOVE(1) }

/**
 * id is the frequency level the terminal service receives.
 */
enum class BeepFrequency(val id: Int) {
    FREQUENCE_LEVEL_0(0), FREQUENCE_LEVEL_1(1), FREQUENCE_LEVEL_2(2), FREQUENCE_LEVEL_3(3),
    FREQUENCE_LEVEL_4(4), FREQUENCE_LEVEL_5(5), FREQUENCE_LEVEL_6(6)
}

class NfcReadRequest(val startSlot: Int, val endSlot: Int, val timeout: Int, val technologyType: Int)

class NfcSlotRequest(val startSlot: Int, val slots: ByteArray, val timeout: Int)

class NfcAuthRequest(
    val cardType: Int,
    val blockNumber: Byte,
    val passwordNumber: ByteArray,
    val passwordType: NfcKeyType
)

class NfcSerialAuthRequest(
    val blockNumber: Byte,
    val passwordNumber: ByteArray,
    val passwordType: NfcKeyType,
    val serialCard: ByteArray
)

class NfcRemoveDetectRequest(val type: NfcRemoveType, val timeout: Int)

class BeepRequest(val beepFreq: BeepFrequency, val duration: Int)
