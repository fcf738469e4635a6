package br.com.brimelin.mobileup.up

/**
 * Text settings of the GPOS700 printer, read by AlvoniaPrinterGpos700. alinhamento names a Paint.Align
 * constant; fonte is one of the named faces of setConfigImpressao, or else an asset font file.
 */
class AlvoniaConfigPrint(
    var tamanho: Float = 20f,
    var alinhamento: String = "LEFT",
    var offSet: Int = 0,
    var lineSpace: Int = 0,
    var fonte: String = "DEFAULT",
    var avancaLinhas: Int = 5
)
