/*
 * Declares device queries that return identification strings and print entry points for SAT and
 * NFC-e XML documents. The NFC-e methods take an ImplementacaoOBJXMLNFCE object, and every print
 * method returns an int code.
 */
package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;

public interface InterfaceAndroid {
    String GetClasseDispositivo();

    String GetModeloDispositivo();

    String GetNumeroSerie();

    String GetVersaoFirmware();

    String GetDeviceInfo(int tipoInfo);

    int IImprimeXMLCancelamentoSAT(String opcoes, String nrSerie, int posCode);

    int IImprimeXMLSAT(String opcoes, int decode);

    int EnviaDadosNFCeImpressao(ImplementacaoOBJXMLNFCE opcoes, int tipoImpressao, String cscId, int tipoDanfe, int posCode);

    int EnviaDadosNFCeImpressaoM10(ImplementacaoOBJXMLNFCE opcoes, int tipoImpressao, String cscId, int tipoDanfe, int posCode);
}
