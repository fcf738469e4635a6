/*
 * Declares the SmartPOS printer operations, each returning an int status code. They match the M8
 * signatures except that there are no drawer calls, and barcodes, codes and images likewise take a
 * PosicoesImpressao for placement.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;

import com.altania.e1.Impressora.Config.PosicoesImpressao;

/**
 * Operations of the SmartPOS (EP5855) built-in printer; positions go to its Format as alignments.
 */
public interface InterfaceSmartPOS {
    int IDirectIO(byte[] dados, int tamanho);

    int IImpressaoCodigoBarras(int tipo, String codigo, int altura, int largura, int hri, PosicoesImpressao pos);

    int IImpressaoPDF417(int col, int lin, int tamCol, int codWidth, int codHeight, int nLinhasErro, String codigo, PosicoesImpressao pos);

    int IImpressaoQRCode(String codigo, int tamanho, int nivelCorrecao, PosicoesImpressao pos);

    int IImpressaoTexto(String texto);

    /**
     * Bitmap and path-based image printing take the same placement argument.
     */
    int IImprimeBitmap(Bitmap imagem, PosicoesImpressao pos);

    int IImprimeImagemMemoria(String caminhoImagem, PosicoesImpressao pos);

    int IStatusImpressora(int param);
}
