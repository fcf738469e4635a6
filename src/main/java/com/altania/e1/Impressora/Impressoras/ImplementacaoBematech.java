/*
 * Builds Bematech-style receipt text and sends raw barcode and QR code commands through a Conexao.
 * FormatarMoeda and the two product-line methods only return text and never write to the printer.
 * imprimeCode128 and imprimeQRCodeBema write a command header and then the payload through the
 * shared connection. In the product methods, layout choices come from bits of an integer
 * configuration that Utilidades.intToBits unpacks.
 */
package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;

import java.util.BitSet;

public class ImplementacaoBematech implements InterfaceBematech {

    private static final String TAG = "ImplementacaoBematech";
    private final Conexao con;
    private int result;
    private int len;
    private String info;

    public ImplementacaoBematech(Conexao con) {
        this.con = con;
    }

    @Override
    public String FormatarMoeda(String valor) {
        if (valor == null) {
            return "";
        }

        String numero = valor.replace('.', ',');

        if (numero.length() > 6) {
            numero = Utilidades.insert(numero, numero.length() - 6, ".");
        }

        if (numero.length() > 10) {
            numero = Utilidades.insert(numero, numero.length() - 10, ".");
        }
        return numero;
    }

    @Override
    @Deprecated
    public char[] LinhaProduto(int configuracao, ImplementacaoOBJPRODUTOXMLNFCE objproduto) {
        BitSet bitSet2 = new BitSet(16);
        String linhaImpressa = "";

        bitSet2 = Utilidades.intToBits(configuracao);

        // Bits 1 and 8 choose the leading columns. With bit 1, the line starts with an optional
        // 3-wide item number (bit 8) and a 13-wide EAN. With only bit 8, it starts with a 3-wide
        // item number and an 8-wide product code. With neither, it starts with a 7-wide product
        // code.
        if (bitSet2.get(1)) {

            if (bitSet2.get(8)) {
                linhaImpressa = linhaImpressa + Utilidades.leftJustified(objproduto.GetNItem(), 3, ' ', true) + " ";
            }

            if (bitSet2.get(1)) {
                linhaImpressa = linhaImpressa + Utilidades.leftJustified(objproduto.GetEAN13(), 13, ' ', true) + " ";
            }
        } else if (bitSet2.get(8)) {

            if (bitSet2.get(1)) {
                linhaImpressa = Utilidades.leftJustified(objproduto.GetNItem(), 3, ' ', true) + " " + Utilidades.leftJustified(objproduto.GetEAN13(), 14, ' ', true);
            } else {
                linhaImpressa = Utilidades.leftJustified(objproduto.GetNItem(), 3, ' ', true) + " " + Utilidades.leftJustified(objproduto.GetCodProduto(), 8, ' ', true);
            }

        } else {
            linhaImpressa = Utilidades.leftJustified(objproduto.GetCodProduto(), 7, ' ', true) + " ";
        }

        boolean pularLinha = false;

        /*
         * Pula a linha quando o bit 2 estiver ativo ou a descrição tiver mais de 13 caracteres.
         */
        if (bitSet2.get(2) || objproduto.GetDescricao().length() > 13) {
            linhaImpressa = linhaImpressa + objproduto.GetDescricao() + "\n";
            pularLinha = true;

        } else {
            linhaImpressa = linhaImpressa + objproduto.GetDescricao();
        }

        // On the same-line path, this length sets the room left so that the quantity ends at
        // column 34. For example, 8 characters of code plus a 5-character description leave 34 -
        // 13 = 21 for the quantity. After a line break, the quantity is padded to the full 34
        // instead.
        int descricao = linhaImpressa.length();

        if (pularLinha) {
            linhaImpressa = linhaImpressa + Utilidades.rightJustified(objproduto.GetQTD().replace(".", ","), (34), ' ', true);
        } else {
            linhaImpressa = linhaImpressa + Utilidades.rightJustified(objproduto.GetQTD().replace(".", ","), (34 - descricao), ' ', true);
        }

        linhaImpressa = linhaImpressa + " ";
        int s = objproduto.GetUnidadeMed().length();

        linhaImpressa = linhaImpressa + Utilidades.leftJustified(objproduto.GetUnidadeMed(), (s + 1), ' ', true);

        // A unit price that fails to parse prints as zero instead of aborting the line.
        double valorUnit = 0.0;
        try {
            valorUnit = Double.parseDouble(objproduto.GetValorUnit());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        linhaImpressa = linhaImpressa + Utilidades.rightJustified(Utilidades.FormatarMoeda(Utilidades.numFmt(valorUnit)), 8, ' ', true);
        linhaImpressa = linhaImpressa + " ";
        linhaImpressa = linhaImpressa + Utilidades.rightJustified(Utilidades.FormatarMoeda(objproduto.GetValorBrutoProduto()), 9, ' ', true);

        return linhaImpressa.toCharArray();
    }

    @Override
    public char[] PreencheLegendaProduto(int configuracao) {
        BitSet bitSet2 = new BitSet(16);
        String legenda = "";

        bitSet2 = Utilidades.intToBits(configuracao);

        if (bitSet2.get(8)) {

            if (bitSet2.get(1)) {
                legenda = "N   Codigo        Descricao            Qtde UN  Vl Unit  Vl Total";

            } else {
                legenda = "N   Codigo  Descricao                  Qtde UN  Vl Unit  Vl Total";
            }

        } else {

            // In both arms of the conditional the result equals bit 1, so bit 2 never changes
            // which header is chosen.
            if ((bitSet2.get(2)) ? bitSet2.get(1) : (bitSet2.get(1) && !bitSet2.get(2))) {
                legenda = "Codigo        Descricao                Qtde UN  Vl Unit  Vl Total";
            } else {
                legenda = "Codigo  Descricao                      Qtde UN  Vl Unit  Vl Total";
            }

        }

        return legenda.toCharArray();
    }

    @Override
    public int imprimeCode128(String codigo) {
        // Sends GS k with mode 0x49 and a one-byte length, then the code bytes. The cast keeps
        // only the low 8 bits of the length. The value returned comes from the data write alone.
        len = codigo.length();
        byte[] buffer = {0x1D, 0x6B, 0x49, (byte) len};
        result = con.Escrever(buffer);
        result = con.Escrever(codigo.getBytes());

        return result;
    }

    @Override
    @Deprecated
    public int imprimeQRCodeBema(String conteudo, int tamanho, int nivel) {
        // Paper is advanced and the call is logged before any check, so inputs that are then
        // rejected still feed paper.
        result = -9999;
        con.Escrever(ESCPOS.AVANCA_PAPEL);
        Utilidades.logarEntrada(TAG, "imprimeQRCodeBema");
        Utilidades.logarParametros(TAG, conteudo, String.valueOf(tamanho), String.valueOf(nivel));

        info = conteudo;
        if (info.length() < 1) {
            return -53;
        }

        byte pL;
        byte pH;
        byte[] dados = info.getBytes();

        // Payload length plus 3 is split into low and high bytes. For example, 300 bytes give
        // 303, which is pL 47 and pH 1.
        if (dados.length > 252) {
            pL = (byte) ((dados.length + 3) % 256);
            pH = (byte) ((dados.length + 3) / 256);
        } else {
            // Up to 252 bytes, length plus 3 fits in one byte (252 + 3 = 255), so pH stays 0.
            pL = (byte) (dados.length + 3);
            pH = (byte) 0;
        }

        // Levels 0 to 4 become 9, 10, 14, 17 and 20. Any value that ends below 10, including 0 and
        // negatives, returns -52.
        nivel = nivel + 9;
        if (nivel == 11) {
            nivel = nivel + 3;
        } else if (nivel == 12) {
            nivel = nivel + 5;
        } else if (nivel == 13) {
            nivel = nivel + 7;
        }

        // The size is doubled and must land between 2 and 12, so only inputs 1 to 6 pass. Any
        // other value returns -51.
        tamanho = tamanho * 2;
        if (tamanho > 12 || tamanho < 2) {
            return -51;
        }
        if (nivel < 10) {
            return -52;
        }

        byte[] buffer = ESCPOS.IMPRIME_QRCODE_BEMA;
        con.Escrever(buffer);

        byte[] buff = new byte[5];
        buff[0] = (byte) tamanho;
        buff[1] = (byte) nivel;
        buff[2] = 1;
        buff[3] = pL;
        buff[4] = pH;

        con.Escrever(buff);
        result = con.Escrever(dados);

        con.Escrever(ESCPOS.AVANCA_PAPEL);

        // A positive byte count from the data write is reported as 0. Zero or a negative write
        // result is returned unchanged.
        if(result > 0){
           Utilidades.logarSaida(TAG,"imprimeQRCodeBema");
           Utilidades.logarRetornos(TAG, String.valueOf(0));
            return 0;
        } else return result;
    }
}
