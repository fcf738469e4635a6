package br.com.obnelia.pagseguro.plugpagservice.wrapper

/**
 * A progress event of an operation: its code, the text to show and the text in English.
 */
open class PlugPagEventData(
    val eventCode: Int,
    val customMessage: String,
    val foreignMessage: String = ""
) {
    override fun toString(): String = "PlugPagEventData(eventCode=$eventCode, customMessage=$customMessage)"

    companion object {
        /**
         * Maps a code to its event class. Code 20 is shared by QrCodeEvent and
         * ContactlessOnDeviceEvent: QrCodeEvent is chosen. Unknown codes become a JniEvent.
         */
        @JvmStatic
        fun getSanitizedEvent(eventCode: Int, customMessage: String?): PlugPagEventData =
            when (eventCode) {
                0 -> WaitingCardEvent(customMessage ?: "")
                2 -> CardInsertedEvent()
                3 -> PinOkEvent()
                4 -> SaleEndEvent()
                5 -> AuthorizingEvent()
                6 -> KeyInsertedEvent()
                7 -> RemoveCardEvent()
                8 -> CardRemovedEvent()
                9 -> CvvRequestedEvent()
                10 -> CvvOkEvent()
                11 -> BinRequestedEvent()
                12 -> BinOkEvent()
                13 -> HolderRequestedEvent()
                14 -> HolderOkEvent()
                15 -> ActivationSuccessEvent()
                18 -> SaleApprovedEvent()
                19 -> SaleNotApprovedEvent()
                20 -> QrCodeEvent()
                26 -> UseChipEvent()
                27 -> DownloadTablesEvent()
                28 -> RecordTablesEvent()
                30 -> SolvingPendingIssuesEvent()
                32 -> IsDccTransactionEvent()
                33 -> WaitingCardNoCtllsEvent()
                -1 -> DefaultEvent()
                -2 -> CustomEvent(customMessage ?: "")
                else -> JniEvent(eventCode, customMessage)
            }
    }
}
