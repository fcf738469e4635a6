/*
 * Immutable holders for the terminal service's answers. Their array, byte and string fields are
 * nullable, so a reader has to handle a missing payload.
 */
package response

/**
 * Answers of the terminal service; result 0 is success.
 */
class NfcCard(val result: Int, val slots: Array<ByteArray>?)

class NfcCardInfo(val result: Int, val cardType: Int, val serialNumber: ByteArray?)

class PaucResponse(val result: Int, val data: ByteArray?)

class PrintResult(val result: Int, val message: String?, val errorCode: String?, val steps: Int)

class UserData(
    val address: String?,
    val city: String?,
    val cnpjCpf: String?,
    val addressComplement: String?,
    val companyName: String?,
    val nickName: String?,
    val addressState: String?,
    val email: String?
)
