/*
 * ServiceCallback subclasses that differ only in read(), which turns the reply Bundle into one
 * result object. The objects are the int PP_RESULT alone, or PP_RESULT together with NFC slot
 * data, NFC card type and serial, PAUC output, or the print outcome. UserDataCallback instead
 * builds eight profile strings and reads no result code. Binding, sending, waiting and error
 * replies stay in ServiceCallback.
 */
package callback

import android.os.Bundle
import android.os.Message
import response.NfcCard
import response.NfcCardInfo
import response.PaucResponse
import response.PrintResult
import response.UserData

class IntCallback(message: Message) : ServiceCallback(message) {
    /**
     * A missing PP_RESULT reads as 0, as getInt defaults.
     */
    override fun read(data: Bundle): Any = data.getInt("PP_RESULT")
}

class NfcCardCallback(message: Message) : ServiceCallback(message) {
    /**
     * The slot data arrives as a Serializable and is cast unchecked to an array of byte arrays. An
     * absent key gives null, which the nullable cast passes on.
     */
    @Suppress("UNCHECKED_CAST")
    override fun read(data: Bundle): Any =
        NfcCard(data.getInt("PP_RESULT"), data.getSerializable("PP_NFC_SLOTS_DATA") as Array<ByteArray>?)
}

class NfcTypeCallback(message: Message) : ServiceCallback(message) {
    override fun read(data: Bundle): Any =
        NfcCardInfo(data.getInt("PP_RESULT"), data.getInt("PP_NFC_CARD_TYPE"), data.getByteArray("PP_NFC_CARD_SERIAL_NUMBER"))
}

class PaucCallback(message: Message) : ServiceCallback(message) {
    override fun read(data: Bundle): Any = PaucResponse(data.getInt("PP_RESULT"), data.getByteArray("PP_PAUC_OUT_DATA"))
}

class PrintCallback(message: Message) : ServiceCallback(message) {
    override fun read(data: Bundle): Any =
        PrintResult(data.getInt("PP_RESULT"), data.getString("PP_MESSAGE"), data.getString("PP_PRINT_ERROR_CODE"), data.getInt("PP_STEP"))
}

class UserDataCallback(message: Message) : ServiceCallback(message) {
    override fun read(data: Bundle): Any = UserData(
        data.getString("PP_ADDRESS"), data.getString("PP_CITY"), data.getString("PP_CNPJCPF"),
        data.getString("PP_COMPLEMENT"), data.getString("PP_COMPANYNAME"), data.getString("PP_NICKNAME"),
        data.getString("PP_STATE"), data.getString("PP_EMAIL")
    )
}
