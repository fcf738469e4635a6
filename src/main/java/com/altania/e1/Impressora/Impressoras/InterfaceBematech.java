package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;

/**
 * Helpers for the printer model whose Code 128 and QR commands differ from the ESC/POS ones.
 */
public interface InterfaceBematech {
    String FormatarMoeda(String valor);

    char[] LinhaProduto(int configuracao, ImplementacaoOBJPRODUTOXMLNFCE objproduto);

    char[] PreencheLegendaProduto(int configuracao);

    int imprimeCode128(String codigo);

    int imprimeQRCodeBema(String conteudo, int tamanho, int nivel);
}
