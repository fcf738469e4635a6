/*
 * Declares the operations that every customer-display implementation must provide: connection
 * control, firmware and reset, text, QR code, image loading and display, a payment layout and a
 * shopping list. E1_Display holds one instance of it and passes each public call to the matching
 * method here, returning the int result unchanged.
 */
package com.altania.e1.Display;

import android.graphics.Bitmap;

public abstract class DisplayGenerico {
    abstract public int IInicializaDisplay();
    abstract public int IDesconectarDisplay();
    abstract public int IAbreConexaoDisplay();
    abstract public int IObtemVersaoFirmware();
    abstract public int IReinicializaDisplay();
    /**
     * Text, QR and image methods take their offsets and sizes as plain ints; they are not checked
     * before they reach the implementation.
     */
    abstract public int IApresentaTexto(String mensagem, int tamFonte, int offSetX, int offSetY);
    /**
     * Images can be given as a file path or as a Bitmap; each input type has its own load and
     * display method.
     */
    abstract public int ICarregaImagemDisplay(String caminho);
    abstract public int ICarregaImagemDisplay(Bitmap imagem);
    abstract public int IApresentaImagemDisplay(Bitmap imagem);
    abstract public int IApresentaImagemDisplay(String caminho);
    abstract public int IApresentaQRCode(String mensagem, int tamanhoQRCode, int offSetX, int offSetY);
    abstract public int IApresentaTextoColorido(String msgTxtFormatado, int tamanhoFonte, int alinhamento, int offSetX, int offSetY, String codigofonte);
    abstract public int IApresentaImagemDisplay(String imageName, int largura, int altura, int tipoRedimensionamento);
    abstract public int ICarregaImagemDisplay(String filename, String caminho_destino, int largura_imagem, int altura_imagem);
    abstract public boolean IObtemConexao();
    /**
     * This method and IApresentaListaCompras return no status, so callers get no result from them.
     */
    abstract public void IInicializaLayoutPagamento(String subTotal,String desconto, String totalAPagar);
    abstract public int IAdicionaFormaPagamento(int formaPagamento, String total);
    abstract public int SetModoInvertido(int modo);
    abstract public void IApresentaListaCompras(String produto, String preco);
}
