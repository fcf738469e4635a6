package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;

/**
 * Operations of the iMin built-in printers; alignment is sent to the link as ESC/POS beforehand.
 */
public interface InterfaceImin {
    int IDirectIO(byte[] comando, int tamanho);

    int IImpressaoCodigoBarras(int tipo, String codigo, int altura, int largura, int hri);

    int IImpressaoPDF417(int colunas, int linhas, int largura, int altura, int nivel, int modo, String conteudo);

    int IImpressaoQRCode(String conteudo, int tamanho, int nivel);

    int IImpressaoTexto(String texto);

    int IImprimeBitmap(Bitmap bitmap);

    int IImprimeImagemMemoria(String nomeArquivo);

    int IStatusImpressora(int param);
}
