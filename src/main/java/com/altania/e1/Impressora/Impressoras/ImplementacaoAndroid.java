/*
 * Prints Brazilian fiscal receipts (NFC-e auxiliary documents, SAT receipts and SAT cancellation
 * receipts) from parsed XML objects, and renders barcode bitmaps. Text, feeds, QR codes, barcodes
 * and stored images go through ImplementacaoTermica, while ESC/POS style bytes go straight to
 * Conexao, with raw text between them sent through the callback set by setImpTexto. Layout follows
 * the printer model id, the line width numColunaB and the bit flags in iItemLabel, and
 * PreencheLegendaProduto and PreencheLinhaProduto must agree on column widths. ZXing builds QR,
 * PDF417 and one-dimensional barcodes, which are cropped of white borders. Two static fields, the
 * NFC-e copy toggle and the hardware info, are shared by every instance.
 */
package com.altania.e1.Impressora.Impressoras;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJPRODUTOXMLSAT;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXML;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLCANCELAMENTO;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLPRODUTO;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Arrays;
import java.util.BitSet;
import java.util.EnumMap;
import java.util.Map;

public class ImplementacaoAndroid implements InterfaceAndroid {
    
    /**
     * Tag passed to the Utilidades logging helpers on entry and exit of the two SAT printing
     * methods.
     */
    private final static String TAG = "ImplementacaoAndroid";

    /**
     * Raw output channel. ESC/POS sequences from ESCPOS and code-page selections are written here,
     * interleaved with the calls on imp, so the order of writes across both objects decides which
     * style applies to which text.
     */
    protected final Conexao con;
    /**
     * Driver for positioned text, paper feed, QR codes, barcodes, stored images and printer
     * re-initialisation. It also supplies the feed amounts avancoSimples, avancoDuplo and
     * avancoPers, the final feeds and the Code 128 width used below.
     */
    private final ImplementacaoTermica imp;
    private dsImpressora ds;
    /**
     * Printer model id. The printing code branches on 12 and 25, gerarSeparador on 15, 17 and 18,
     * and the constructor uses the id to pick the hardware row.
     */
    protected final int idImpressora;
    private String info;
    private final String logo = "logo.img";
    /**
     * Static, so shared by every instance: which contingency copy comes next. Each contingency
     * NFC-e print (iTipoCabecalho > 1) labels the page with the current copy and flips the flag,
     * false meaning consumer copy and true establishment copy. Non-contingency prints leave it
     * alone but still read it at the end to choose the final feed and whether the "8<" separator
     * follows.
     */
    private static boolean controleNFCe = false;

    /**
     * Read once from the hardware table for idImpressora. codPage is the single byte sent after
     * ESCPOS.CODE_PAGE, and numColunaB is the line width that every justified total, payment and
     * item line is padded to.
     */
    private final int codPage;
    private final int numColunaA;
    private final int numColunaB;

    /**
     * Static hardware info shared by all instances through getInfo and setInfo. gerarSeparador
     * reads its bobbin type and skips that check while the value is null.
     */
    private static dsImpressora.infoHW impressoraInfo;
    /**
     * Callback that prints the raw text placed between ESC/POS style writes, set through
     * setImpTexto. While it is null, every NFC-e print throws NullPointerException at its first
     * raw-text step.
     */
    private IIImpressaoTexto impTexto;

    /**
     * Model 0 with no connection and no thermal driver. Only members that use neither con nor imp,
     * such as the bitmap builders and the device-info getters, can run on an instance built this
     * way.
     */
    public ImplementacaoAndroid() {
        this(0, null, null);
    }

    /**
     * Selector codes for GetDeviceInfo. Any other code makes it return the string "-402".
     */
    private final static int NUMERO_SERIE = 1;
    private final static int CLASSE_DISPOSITIVO = 2;
    private final static int MODELO_DISPOSITIVO = 3;
    private final static int VERSAO_FIRMWARE = 4;

    /**
     * Single-method sink for raw text. Its int result is passed back by the private
     * IImpressaoTexto wrapper, and the NFC-e methods ignore it.
     */
    @FunctionalInterface
    public interface IIImpressaoTexto {
        int IImpressaoTexto(String texto);
    }

    /**
     * Stores the collaborators and copies the code page and column counts from the dsImpressora
     * row for this model. The row is looked up once per field, each time with the same id.
     */
    public ImplementacaoAndroid(int idImpressora, Conexao con, ImplementacaoTermica imp) {
        this.con = con;
        this.imp = imp;
        this.idImpressora = idImpressora;
        this.ds = new dsImpressora();
        this.codPage = ds.getIDHardwareImpressora(idImpressora).codPage;
        this.numColunaA = ds.getIDHardwareImpressora(idImpressora).numColunaA;
        this.numColunaB = ds.getIDHardwareImpressora(idImpressora).numColunaB;
    }
    
    /**
     * Swaps the decimal dot for a comma, then adds dot separators by position counted from the
     * end. A dot goes six characters from the end when the string is longer than six, and another
     * ten from the end when the lengthened string is longer than ten. For "1234567.89" (length 10)
     * the first index is 4; the string then has length 11, so the second index is 1. Because
     * positions are counted from the end, they fall on thousands boundaries only for values with
     * two decimals. Null gives an empty string.
     */
    private String FormatarMoeda(String val) {
        if (val == null)
            return "";

        String res = val.replace('.', ',');

        if (res.length() > 6) {
            res = Utilidades.insert(res, res.length() - 6, ".");
        }

        if (res.length() > 10) {
            res = Utilidades.insert(res, res.length() - 10, ".");
        }

        return res;
    }
    
    /**
     * Raw-text wrapper used by both NFC-e methods. On model 12 one leading and one trailing line
     * feed are removed before the callback runs, so "\nabc\n" prints as "abc" and a lone "\n"
     * becomes an empty string. As a result, the explicit line breaks that the NFC-e footer sends
     * through here do not reach that model. Other models pass the text unchanged.
     */
    private int IImpressaoTexto(String texto){
        if(idImpressora == 12){
            if(texto.startsWith("\n")){
                texto = texto.substring(1);
            }
            if(texto.endsWith("\n")){
                texto = texto.substring(0, texto.length() - 1);
            }
        }

        return getImpTexto().IImpressaoTexto(texto);
    }

    /**
     * Prints one NFC-e auxiliary document from top to bottom: header and optional logo, optional
     * contingency banner, item legend and lines, totals, payments and change, access-key query
     * text, consumer and document identification, authorisation data or copy label, tax total,
     * complementary info and the final feed. iItemLabel is a bit set: bit 3 prints the stored
     * logo, bit 6 adds separators, bit 0 suppresses the item list, bit 4 adds the homologation
     * notice, and bits 1, 2 and 8 shape the item columns. Always returns 0.
     */
    @Override
    public int EnviaDadosNFCeImpressao(ImplementacaoOBJXMLNFCE ObjXMLNFCe, int iQtdeCasasQRCode, String logo, int iTipoCabecalho, int iItemLabel) {
        BitSet bs = new BitSet(16);
        BitSet bs2 = Utilidades.intToBits(iItemLabel);

        // Every feed below adds one constant to iAvanco, feeds by it and resets it to zero, so
        // each IAvancaPapel call receives exactly that constant. Without a reset, the amount would
        // carry over into the next feed.
        int iAvanco = 0;

        // PreencheCabecalho gets the same label bits. The fixed document title is appended on its
        // own line so header and title print in one centred call.
        char[] cCabecalho = ObjXMLNFCe.PreencheCabecalho(iItemLabel, false);
        String CabecalhoAux = new String(cCabecalho);
        CabecalhoAux += "\n";
        CabecalhoAux += "Documento Auxiliar da Nota Fiscal de Consumidor Eletrônica";

        // Bit 3 prints the image stored as logo.img centred, then returns to left alignment before
        // the header text.
        if(bs2.get(3)){
            this.imp.IDefinePosicao(1);
            this.imp.IImprimeImagemMemoria("logo.img", 1);
            this.imp.IDefinePosicao(0);
        }

        this.imp.IImpressaoTexto(CabecalhoAux, 1, 1, 0);

        // With bit 6 a separator follows the header. iAvanco is already zero when it is passed, so
        // the separator call adds no feed of its own.
        if(bs2.get(6)){
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, iAvanco);
        }else{
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        // Contingency banner for every model except 12 and 25: a double feed, printer
        // re-initialisation, then centred raw text with line spacing and the code page selected
        // again. Inverse blocks frame the bold heading, and the small-font pending line sits
        // between inverse filler blocks. Each style is switched on right before its text and off
        // after it, so the order of these writes must be kept.
        if((iTipoCabecalho > 1)&&(idImpressora != 12)&&(idImpressora != 25)) {
            iAvanco = iAvanco + ImplementacaoTermica.avancoDuplo;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
            
            this.imp.IInicializaImpressora();

            this.imp.IDefinePosicao(1);
            this.con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
            this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());
            
            this.con.Escrever(ESCPOS.MODO_INVERSO);            
            IImpressaoTexto("   ");
            this.con.Escrever(ESCPOS.DESABILITA_INVERSO);

            this.con.Escrever(ESCPOS.NEGRITO);
            IImpressaoTexto(" EMITIDA EM CONTINGÊNCIA ");
            this.con.Escrever(ESCPOS.CANC_NEGRITO);

            this.con.Escrever(ESCPOS.MODO_INVERSO);            
            IImpressaoTexto("   ");
            
            this.con.Escrever(ESCPOS.MINIFONT);
            IImpressaoTexto("     ");
            this.con.Escrever(ESCPOS.DESABILITA_INVERSO);            
            IImpressaoTexto("     Pendente de autorização     ");
            this.con.Escrever(ESCPOS.MODO_INVERSO);
            IImpressaoTexto("     ");
            this.con.Escrever(ESCPOS.CANC_MINIFONT);
        }
        else if(iTipoCabecalho > 1) {
            
            // Models 12 and 25 in contingency get the same banner without the double feed. The
            // inverse frame is simpler: inverse only before the heading and after the small-font
            // line.
            this.imp.IInicializaImpressora();

            this.imp.IDefinePosicao(1);

            this.con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
            this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());
            
            this.con.Escrever(ESCPOS.MODO_INVERSO);            
            IImpressaoTexto("   ");
            this.con.Escrever(ESCPOS.DESABILITA_INVERSO);            
            
            this.con.Escrever(ESCPOS.NEGRITO);            
            IImpressaoTexto(" EMITIDA EM CONTINGÊNCIA ");
            this.con.Escrever(ESCPOS.CANC_NEGRITO);

            this.con.Escrever(ESCPOS.MINIFONT);
            IImpressaoTexto("     Pendente de autorização     ");
            this.con.Escrever(ESCPOS.CANC_MINIFONT);            

            this.con.Escrever(ESCPOS.MODO_INVERSO);            
            IImpressaoTexto("     ");
            this.con.Escrever(ESCPOS.DESABILITA_INVERSO);            
        }

        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        // Bit 0 clear prints the legend from PreencheLegendaProduto and then every item line. Both
        // are built from the same iItemLabel, so their columns match.
        if (!bs2.get(0)) {
            this.imp.IImpressaoTexto(new String(PreencheLegendaProduto(iItemLabel)), 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            if(bs2.get(6)){
                this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
                iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
                this.imp.IAvancaPapel(iAvanco);
                iAvanco = 0;                
            }
            // Item lines are joined, each ending with its own line feed, and sent in one call
            // after the printer is re-initialised, so a long list reaches imp as a single string.
            String saidaProdutos = "";
            for (int i = 0; i < ObjXMLNFCe.GetProdutos().size(); i++) {
                char[] cProdutos = PreencheLinhaProduto((ImplementacaoOBJXMLPRODUTO) ObjXMLNFCe.GetProdutos().get(i), iItemLabel);
                String produtos = new String(cProdutos);

                saidaProdutos += produtos;
            }
            
            this.imp.IInicializaImpressora();
            this.imp.IImpressaoTexto(saidaProdutos, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }
        
        if(bs2.get(6)) {
            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;     
        }

        char vQtde[] = new char[8];

        Arrays.fill(vQtde, (char) 0);

        // The item count is right-aligned at the line end: the label is padded to numColunaB minus
        // the digit count and the digits follow. With 48 columns and 12 items, the label is padded
        // to 46 and the line is 48 wide. The leading "\n" starts it on a fresh line.
        int qtdeProdutos = ObjXMLNFCe.GetProdutos().size();
        char[] charVQde = Integer.toString(qtdeProdutos).toCharArray();

        String linha = "";
        linha = Utilidades.leftJustified("Qtde. total de itens", numColunaB - charVQde.length, ' ', false);
        linha += new String(charVQde);

        this.imp.IImpressaoTexto("\n"+linha, 0, 1, 0);
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        // Discount and surcharges arrive as decimal text. A parse failure logs the stack trace and
        // counts as zero. The three surcharge parts are parsed in one expression, so one bad part
        // zeroes the whole surcharge sum.
        double vTotDesc = 0;
        double vTotAcres = 0;

        try {
            vTotDesc = Double.parseDouble(ObjXMLNFCe.GetVDesc());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vTotDesc = 0;
        }

        try {
            vTotAcres = (Double.parseDouble(ObjXMLNFCe.GetVFrete()) + Double.parseDouble(ObjXMLNFCe.GetVSeg()) + Double.parseDouble(ObjXMLNFCe.GetVOutros()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vTotAcres = 0;
        }        

        double vProd = 0;

        try {
            vProd = Double.parseDouble(ObjXMLNFCe.GetVProd());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vProd = 0;
        }

        // Value lines end exactly at numColunaB: the formatted value is right-justified to
        // numColunaB minus the label length, and then the label is prepended. "Valor Total R$" has
        // 14 characters, hence numColunaB - 14; with 48 columns the value fills the 34 columns
        // after the label. The same rule gives 13 for "Acréscimos R$", 11 for "Desconto R$", 17
        // for "Valor a Pagar R$:" and 8 for "Troco R$".
        linha = Utilidades.prepend(
                    Utilidades.rightJustified(
                            Utilidades.FormatarMoeda(Utilidades.numFmt(vProd)), numColunaB - 14, ' ', false),
                        "Valor Total R$");

        if ((vTotAcres > 0.0) || (vTotDesc > 0.0)) {
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
        } else {
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
        }
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        // Surcharge and discount lines appear only when positive, and the amount-to-pay line only
        // when at least one of them is, so a plain sale shows just the total.
        if (vTotAcres > 0.0) {
            linha = Utilidades.prepend(
                        Utilidades.rightJustified(
                                Utilidades.FormatarMoeda(Utilidades.numFmt(Double.parseDouble(Double.toString(vTotAcres)))), numColunaB - 13, ' ', false),
                        "Acréscimos R$");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if (vTotDesc > 0.0) {
            linha = Utilidades.prepend(
                        Utilidades.rightJustified(
                                Utilidades.FormatarMoeda(Utilidades.numFmt(Double.parseDouble(Double.toString(vTotDesc)))), numColunaB - 11, ' ', false),
                        "Desconto R$");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if ((vTotAcres > 0.0) || (vTotDesc > 0.0)) {
            // The amount to pay is the XML total GetVNF formatted as text directly, without the
            // numFmt step used for the parsed values above.
            linha = Utilidades.prepend(
                        Utilidades.rightJustified(
                                Utilidades.FormatarMoeda(ObjXMLNFCe.GetVNF()), numColunaB - 17, ' ', false),
                        "Valor a Pagar R$:");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        // Payment header: "VALOR PAGO R$" has 13 characters, so padding the left label to
        // numColunaB - 13 makes the header as wide as the payment lines below it.
        linha = Utilidades.leftJustified("FORMA DE PAGAMENTO", numColunaB - 13, ' ', false);
        linha += "VALOR PAGO R$";
        this.imp.IImpressaoTexto(linha, 0, 1, 0);
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        // Selects the model's code page again before the payment method names are printed.
        this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());

        // One line per payment. The method name from infoPag.meioPgto is the label, and its length
        // sets the width of the value field, so every line ends at numColunaB whatever the name
        // length.
        for (int i = 0; i < ObjXMLNFCe.GetInfoPag().size(); i++) {
            linha = Utilidades.prepend(
                        Utilidades.rightJustified(
                                Utilidades.FormatarMoeda(Utilidades.numFmt(((ImplementacaoOBJXML.infoPag) ObjXMLNFCe.GetInfoPag().get(i)).valorPago)), numColunaB - ((ImplementacaoOBJXML.infoPag) ObjXMLNFCe.GetInfoPag().get(i)).meioPgto.length(), ' ', false),
                            ((ImplementacaoOBJXML.infoPag) ObjXMLNFCe.GetInfoPag().get(i)).meioPgto);
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        // Change prints whenever the XML field is non-empty, a zero amount included. No feed
        // follows here; the next section's feed supplies it.
        if(!ObjXMLNFCe.GetVTroco().isEmpty()){
            linha = Utilidades.prepend(
                        Utilidades.rightJustified(
                                Utilidades.FormatarMoeda(ObjXMLNFCe.GetVTroco()), numColunaB - 8, ' ', false),
                            "Troco R$");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
        }
        
        if(bs2.get(6)){
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;                        
        }else{
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }
        
        // Bit 4 adds the homologation notice, centred with style 8, before the access-key query
        // text.
        if (bs2.get(4)) {
            this.imp.IImpressaoTexto("EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO\nSEM VALOR FISCAL", 1, 8, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        // The query hint and the key from GetChaveConsulta are centred. The printer is
        // re-initialised after the key and before the raw identification block.
        this.imp.IImpressaoTexto("Consulte pela Chave de Acesso em\n", 1, 8, 0);

        linha = ObjXMLNFCe.GetChaveConsulta()+"\n";
        this.imp.IImpressaoTexto(linha, 1, 1, 0);

        this.imp.IInicializaImpressora();
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;
        
        // Consumer identification uses the first non-empty value among CPF, CNPJ and foreign id;
        // when all are empty, a not-identified text is used.
        String aux = "";

        if( !ObjXMLNFCe.GetCPFConsumidor().isEmpty() )
            aux = "CONSUMIDOR - CPF: " + ObjXMLNFCe.GetCPFConsumidor();
        else if(!ObjXMLNFCe.GetCNPJConsumidor().isEmpty())
            aux =  "CONSUMIDOR - CNPJ: " + ObjXMLNFCe.GetCNPJConsumidor();
        else if(!ObjXMLNFCe.GetIDEstrConsumidor().isEmpty())
            aux =  "CONSUMIDOR Id. Estrangeiro: " + ObjXMLNFCe.GetIDEstrConsumidor();
        else
            aux =  "CONSUMIDOR" + " NÃO IDENTIFICADO";
        
        // Model 25 prints the consumer line centred through imp and empties aux. Field 0 of the
        // list below is then blank, and the raw pass prints only a line break for it.
        if(idImpressora == 25) {
            this.imp.IImpressaoTexto(aux, 1, 1, 0);
            
            aux = "";
        }
        
        // Fields are joined with '|' here and split again below: index 0 consumer, 1 name, 2
        // address (each either empty or prefixed with " - "), 3 "NFC-e No" and number, 4 series, 5
        // emission timestamp, 6 protocol, 7 receipt timestamp. No value may contain '|', or every
        // later index shifts.
        aux = aux + "|";

        if (!ObjXMLNFCe.GetNomeDest().isEmpty()) {
            aux += " - " + ObjXMLNFCe.GetNomeDest();
        }
        aux = aux + "|";

        if (!ObjXMLNFCe.GetEnderecoDest().isEmpty()) {
            aux += " - " + ObjXMLNFCe.GetEnderecoDest();
        }
        aux = aux + "|";

        // The series is right-justified to three characters with '0' fill, so series 1 prints as
        // 001.
        String ide = "NFC-e No " + ObjXMLNFCe.GetNNF() + "|Série " + Utilidades.rightJustified(ObjXMLNFCe.GetSerie(), 3, '0', false);

        aux = aux + ide;
        aux = aux + "|" + ObjXMLNFCe.GetDHEmi();
        aux = aux + "|" + ObjXMLNFCe.GetNProtocolo();
        aux = aux + "|" + ObjXMLNFCe.GetDHRecpto();
        
        // The -1 limit keeps trailing empty strings, so all eight indices exist even when the
        // protocol and receipt time are empty, as in contingency.
        String strImprimir[] = aux.split("\\|", -1);
        
        // The identification block is raw, centred, small-font text. The code page is selected
        // again after MINIFONT.
        this.imp.IDefinePosicao(1);

        this.con.Escrever(ESCPOS.MINIFONT);
        this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());
        aux = strImprimir[0];
        IImpressaoTexto(aux);
        
        // Consumer texts shorter than 40 characters get an explicit line break after them; longer
        // ones get none.
        if(aux.length() < 40)
            IImpressaoTexto("\n");
        
        aux = strImprimir[1];
        if( aux.length() > 0 )
            IImpressaoTexto(aux);
        
        aux = strImprimir[2];
        if( aux.length() > 0 )
            IImpressaoTexto(aux);
        
        // Model 12 puts number and series on one line, and model 25 adds the formatted emission
        // date to that same line. Other models start a new line for the number and end it after
        // the series.
        if(idImpressora == 12) {
            aux = strImprimir[3];
            aux += " ";
            aux += strImprimir[4];
        } else if(idImpressora == 25) {
            String strData = strImprimir[5];
            aux = strImprimir[3];
            aux += " ";
            aux += strImprimir[4];
            aux += " ";
            aux += new String(ObjXMLNFCe.FormatarData(strData));
        } else {
            IImpressaoTexto("\n" + strImprimir[3]);
            aux = " ";
            aux += strImprimir[4];
            aux += "\n";
        }
        
        IImpressaoTexto(aux);
        
        aux = strImprimir[5];
        
        // The emission date follows after a space. Model 12 gets no space, and model 25 skips the
        // date here because it was already printed above.
        if( idImpressora != 12 ) {
            IImpressaoTexto(" ");
        }        
        
        if( idImpressora != 25 ) {
            IImpressaoTexto( new String(ObjXMLNFCe.FormatarData(aux)) );
        }
        
        // Contingency prints name the copy from controleNFCe and flip the flag, so two consecutive
        // contingency prints give the consumer copy and then the establishment copy. A bold
        // contingency notice and a small-font pending line follow, each with one feed.
        if( iTipoCabecalho > 1) {
            if(controleNFCe == false){
                IImpressaoTexto(" Via consumidor\n");
                controleNFCe = true;
            }else{
                IImpressaoTexto(" Via estabelecimento\n");
                controleNFCe = false;
            }
            
            this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());
            
            this.con.Escrever(ESCPOS.CANC_MINIFONT);
            this.con.Escrever(ESCPOS.NEGRITO);
            IImpressaoTexto("EMITIDA EM CONTINGÊNCIA ");
            this.con.Escrever(ESCPOS.CANC_NEGRITO);
            iAvanco += ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
            this.con.Escrever(ESCPOS.MINIFONT);
            IImpressaoTexto("Pendente de autorização");
            this.con.Escrever(ESCPOS.CANC_MINIFONT);
            iAvanco += ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;        
        } else {
            // Authorised documents print the protocol and the authorisation date. The protocol
            // gets a space at index 3 and another at index 14 of the lengthened string, so its
            // middle group holds ten characters. Model 12 sends each label with its value in one
            // call (or the bare label when the field is empty). Other models send the label and
            // then the value only when present.
            if(idImpressora == 12){
                aux = strImprimir[6];
                if( aux.length() > 0 )
                    IImpressaoTexto("\nProtocolo de aut.: " + Utilidades.insert(Utilidades.insert(aux, 3, " "), 14, " "));
                else
                    IImpressaoTexto("\nProtocolo de aut.:");
                
                aux = strImprimir[7];
                if( aux.length() > 0 )
                    IImpressaoTexto("\nData de aut.: " + new String(ObjXMLNFCe.FormatarData(aux)));
                else
                    IImpressaoTexto("\nData de aut.:");
            }else{
                aux = strImprimir[6];
                IImpressaoTexto("\nProtocolo de aut.:");
                
                String aux09 = Utilidades.insert(Utilidades.insert(aux, 3, " "), 14, " ");
                
                if(strImprimir[6].length() > 0)
                    IImpressaoTexto(" " + aux09);
                
                aux = strImprimir[7];
                IImpressaoTexto("\nData de aut.:");

                if(strImprimir[7].length() > 0)
                    IImpressaoTexto(" " + new String(ObjXMLNFCe.FormatarData(aux)));
            }            
        }
        
        // The extra message from the XML is printed in bold only when GetCUF() is "50" and the
        // message is non-empty, between two printer re-initialisations.
        if(ObjXMLNFCe.GetCUF().equals("50") && !ObjXMLNFCe.GetxMsg().isEmpty()){
            this.imp.IInicializaImpressora();
            
            this.con.Escrever(ESCPOS.NEGRITO);
            iAvanco = iAvanco + ImplementacaoTermica.avancoDuplo;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;        

            IImpressaoTexto(ObjXMLNFCe.GetxMsg());

            this.imp.IInicializaImpressora();
        }

        iAvanco = iAvanco + ImplementacaoTermica.avancoDuplo;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        // The QR payload is built by the XML object from the requested decimal places and the logo
        // argument. It is printed centred at size 5, with an extra custom feed on model 12, and
        // alignment then returns to the left.
        this.info = logo;
        String qrCode = ObjXMLNFCe.ConstroiInfQRCode(iQtdeCasasQRCode, logo);

        this.imp.IDefinePosicao(1);
        this.imp.IImpressaoQRCode(qrCode, 5, 1);
        
        if(idImpressora == 12){
            this.imp.IAvancaPapel(imp.avancoPers);
        }        
        
        this.imp.IDefinePosicao(0);
        this.imp.IAvancaPapel(imp.avancoSimples);
        this.imp.IInicializaImpressora();        

        this.imp.IDefinePosicao(1);

        this.con.Escrever(ESCPOS.MINIFONT);      
        
        // Tax total: model 12 sends label and formatted value in one raw call; other models send
        // the label and then the value.
        if(idImpressora == 12) {
            aux = "Tributos Totais Incidentes(Lei Federal 12.741/2012): R$"
                    + Utilidades.FormatarMoeda(ObjXMLNFCe.GetVTotTrib());
        } else {
            IImpressaoTexto("Tributos Totais Incidentes(Lei Federal 12.741/2012): R$");
            aux = Utilidades.FormatarMoeda(ObjXMLNFCe.GetVTotTrib());
        }

        IImpressaoTexto(aux);

        iAvanco += ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0; 
        this.imp.IInicializaImpressora();        
        
        if(bs2.get(6)){
            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;                        
        }

        // Complementary information is printed centred only when the XML carries some.
        String temp = ObjXMLNFCe.GetInfCpl();

        if (!temp.isEmpty()) {
            this.imp.IImpressaoTexto(temp, 1, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        // When controleNFCe is true, meaning a consumer copy was just printed, the page ends with
        // avancoFinalNfce1 and the "8<" separator; otherwise it ends with avancoFinalNfce2 only.
        // Outside contingency the flag keeps its last value, so the ending follows the previous
        // contingency print.
        if(controleNFCe){
            iAvanco += imp.avancoFinalNfce1;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
            this.imp.IImpressaoTexto(gerarSeparador(true), 0, 0, iAvanco);
        }else{
            iAvanco += imp.avancoFinalNfce2;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        return 0;
    }
    
    /**
     * Same section order and label bits as EnviaDadosNFCeImpressao, with these differences. The
     * framed contingency banner with double feed goes to every model except 12, model 25 included.
     * Model 25 gets no special consumer or date handling. Monetary text uses the XML object's
     * FormatarMoeda. The QR code prints at size 4. The tax total is printed exactly as GetVTotTrib
     * returns it. Always returns 0.
     */
    @Override
    public int EnviaDadosNFCeImpressaoM10(ImplementacaoOBJXMLNFCE ObjXMLNFCe, int iQtdeCasasQRCode, String logo, int iTipoCabecalho, int iItemLabel) {
        Log.i("TESTE M10", "entrei no envia dados 10");
        BitSet bs = new BitSet(16);
        BitSet bs2 = Utilidades.intToBits(iItemLabel);

        int iAvanco = 0;

        char[] cCabecalho = ObjXMLNFCe.PreencheCabecalho(iItemLabel, false);
        String CabecalhoAux = new String(cCabecalho);
        CabecalhoAux += "\n";
        CabecalhoAux += "Documento Auxiliar da Nota Fiscal de Consumidor Eletrônica";

        if(bs2.get(3)){
            this.imp.IDefinePosicao(1);
            this.imp.IImprimeImagemMemoria("logo.img", 1);
            this.imp.IDefinePosicao(0);
        }

        this.imp.IImpressaoTexto(CabecalhoAux, 1, 1, 0);

        if(bs2.get(6)){
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, iAvanco);
        }else{
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        // Contingency banner: model 12 gets the short form, and every other model gets the framed
        // form preceded by a double feed.
        if((iTipoCabecalho > 1)) {
            if(idImpressora  == 12){
            this.imp.IInicializaImpressora();

            this.imp.IDefinePosicao(1);
            this.con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
            this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());

            this.con.Escrever(ESCPOS.MODO_INVERSO);
            IImpressaoTexto("   ");
            this.con.Escrever(ESCPOS.DESABILITA_INVERSO);

            this.con.Escrever(ESCPOS.NEGRITO);
            IImpressaoTexto(" EMITIDA EM CONTINGÊNCIA ");
            this.con.Escrever(ESCPOS.CANC_NEGRITO);

            this.con.Escrever(ESCPOS.MINIFONT);
            IImpressaoTexto("     Pendente de autorização     ");
            this.con.Escrever(ESCPOS.CANC_MINIFONT);

            this.con.Escrever(ESCPOS.MODO_INVERSO);
            IImpressaoTexto("     ");
            this.con.Escrever(ESCPOS.DESABILITA_INVERSO);

            }else{
                iAvanco = iAvanco + ImplementacaoTermica.avancoDuplo;
                this.imp.IAvancaPapel(iAvanco);
                iAvanco = 0;

                this.imp.IInicializaImpressora();

                this.imp.IDefinePosicao(1);
                this.con.Escrever(ESCPOS.ESPACAMENTO_ENTRE_LINHA);
                this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());

                this.con.Escrever(ESCPOS.MODO_INVERSO);
                IImpressaoTexto("   ");
                this.con.Escrever(ESCPOS.DESABILITA_INVERSO);

                this.con.Escrever(ESCPOS.NEGRITO);
                IImpressaoTexto(" EMITIDA EM CONTINGÊNCIA ");
                this.con.Escrever(ESCPOS.CANC_NEGRITO);

                this.con.Escrever(ESCPOS.MODO_INVERSO);
                IImpressaoTexto("   ");

                this.con.Escrever(ESCPOS.MINIFONT);
                IImpressaoTexto("     ");
                this.con.Escrever(ESCPOS.DESABILITA_INVERSO);
                IImpressaoTexto("     Pendente de autorização     ");
                this.con.Escrever(ESCPOS.MODO_INVERSO);
                IImpressaoTexto("     ");
                this.con.Escrever(ESCPOS.CANC_MINIFONT);
            }
            }

        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        if (!bs2.get(0)) {
            this.imp.IImpressaoTexto(new String(PreencheLegendaProduto(iItemLabel)), 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            if(bs2.get(6)){
                this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
                iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
                this.imp.IAvancaPapel(iAvanco);
                iAvanco = 0;
            }
            String saidaProdutos = "";
            for (int i = 0; i < ObjXMLNFCe.GetProdutos().size(); i++) {
                char[] cProdutos = PreencheLinhaProduto((ImplementacaoOBJXMLPRODUTO) ObjXMLNFCe.GetProdutos().get(i), iItemLabel);
                String produtos = new String(cProdutos);

                saidaProdutos += produtos;
            }

            this.imp.IInicializaImpressora();
            this.imp.IImpressaoTexto(saidaProdutos, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if(bs2.get(6)) {
            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        char vQtde[] = new char[8];

        Arrays.fill(vQtde, (char) 0);

        int qtdeProdutos = ObjXMLNFCe.GetProdutos().size();
        char[] charVQde = Integer.toString(qtdeProdutos).toCharArray();

        String linha = "";
        linha = Utilidades.leftJustified("Qtde. total de itens", numColunaB - charVQde.length, ' ', false);
        linha += new String(charVQde);

        this.imp.IImpressaoTexto("\n"+linha, 0, 1, 0);
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        double vTotDesc = 0;
        double vTotAcres = 0;

        try {
            vTotDesc = Double.parseDouble(ObjXMLNFCe.GetVDesc());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vTotDesc = 0;
        }

        try {
            vTotAcres = (Double.parseDouble(ObjXMLNFCe.GetVFrete()) + Double.parseDouble(ObjXMLNFCe.GetVSeg()) + Double.parseDouble(ObjXMLNFCe.GetVOutros()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vTotAcres = 0;
        }

        double vProd = 0;

        try {
            vProd = Double.parseDouble(ObjXMLNFCe.GetVProd());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            vProd = 0;
        }

        linha = Utilidades.prepend(
                                Utilidades.rightJustified(
                                ObjXMLNFCe.FormatarMoeda(Utilidades.numFmt(vProd)), numColunaB - 14, ' ', false),
                        "Valor Total R$");

        if ((vTotAcres > 0.0) || (vTotDesc > 0.0)) {
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
        } else {
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
        }
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        if (vTotAcres > 0.0) {
            linha = Utilidades.prepend(
                                    Utilidades.rightJustified(
                                    ObjXMLNFCe.FormatarMoeda(Utilidades.numFmt(Double.parseDouble(Double.toString(vTotAcres)))), numColunaB - 13, ' ', false),
                            "Acréscimos R$");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if (vTotDesc > 0.0) {
            linha = Utilidades.prepend(
                                    Utilidades.rightJustified(
                                    ObjXMLNFCe.FormatarMoeda(Utilidades.numFmt(Double.parseDouble(Double.toString(vTotDesc)))), numColunaB - 11, ' ', false),
                            "Desconto R$");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if ((vTotAcres > 0.0) || (vTotDesc > 0.0)) {
            linha = Utilidades.prepend(
                                    Utilidades.rightJustified(
                                    ObjXMLNFCe.FormatarMoeda(ObjXMLNFCe.GetVNF()), numColunaB - 17, ' ', false),
                            "Valor a Pagar R$:");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        linha = Utilidades.leftJustified("FORMA DE PAGAMENTO", numColunaB - 13, ' ', false);
        linha += "VALOR PAGO R$";
        this.imp.IImpressaoTexto(linha, 0, 1, 0);
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());

        for (int i = 0; i < ObjXMLNFCe.GetInfoPag().size(); i++) {
            linha = Utilidades.prepend(
                                    Utilidades.rightJustified(
                                    ObjXMLNFCe.FormatarMoeda(Utilidades.numFmt(((ImplementacaoOBJXML.infoPag) ObjXMLNFCe.GetInfoPag().get(i)).valorPago)), numColunaB - ((ImplementacaoOBJXML.infoPag) ObjXMLNFCe.GetInfoPag().get(i)).meioPgto.length(), ' ', false),
                            ((ImplementacaoOBJXML.infoPag) ObjXMLNFCe.GetInfoPag().get(i)).meioPgto);
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if(!ObjXMLNFCe.GetVTroco().isEmpty()){
            linha = Utilidades.prepend(
                                    Utilidades.rightJustified(
                                    ObjXMLNFCe.FormatarMoeda(ObjXMLNFCe.GetVTroco()), numColunaB - 8, ' ', false),
                            "Troco R$");
            this.imp.IImpressaoTexto(linha, 0, 1, 0);
        }

        if(bs2.get(6)){
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }else{
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if (bs2.get(4)) {
            this.imp.IImpressaoTexto("EMITIDA EM AMBIENTE DE HOMOLOGAÇÃO\nSEM VALOR FISCAL", 1, 8, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        this.imp.IImpressaoTexto("Consulte pela Chave de Acesso em\n", 1, 8, 0);

        linha = ObjXMLNFCe.GetChaveConsulta()+"\n";
        this.imp.IImpressaoTexto(linha, 1, 1, 0);

        this.imp.IInicializaImpressora();
        iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        String aux = "";

        if( !ObjXMLNFCe.GetCPFConsumidor().isEmpty() )
            aux = "CONSUMIDOR - CPF: " + ObjXMLNFCe.GetCPFConsumidor();
        else if(!ObjXMLNFCe.GetCNPJConsumidor().isEmpty())
            aux =  "CONSUMIDOR - CNPJ: " + ObjXMLNFCe.GetCNPJConsumidor();
        else if(!ObjXMLNFCe.GetIDEstrConsumidor().isEmpty())
            aux =  "CONSUMIDOR Id. Estrangeiro: " + ObjXMLNFCe.GetIDEstrConsumidor();
        else
            aux =  "CONSUMIDOR" + " NÃO IDENTIFICADO";
        
        aux = aux + "|";

        if (!ObjXMLNFCe.GetNomeDest().isEmpty()) {
            aux += " - " + ObjXMLNFCe.GetNomeDest();
        }
        aux = aux + "|";

        if (!ObjXMLNFCe.GetEnderecoDest().isEmpty()) {
            aux += " - " + ObjXMLNFCe.GetEnderecoDest();
        }
        aux = aux + "|";

        String ide = "NFC-e No " + ObjXMLNFCe.GetNNF() + "|Série " + Utilidades.rightJustified(ObjXMLNFCe.GetSerie(), 3, '0', false);

        aux = aux + ide;
        aux = aux + "|" + ObjXMLNFCe.GetDHEmi();
        aux = aux + "|" + ObjXMLNFCe.GetNProtocolo();
        aux = aux + "|" + ObjXMLNFCe.GetDHRecpto();

        String strImprimir[] = aux.split("\\|", -1);

        this.imp.IDefinePosicao(1);

        this.con.Escrever(ESCPOS.MINIFONT);
        this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());
        aux = strImprimir[0];
        IImpressaoTexto(aux);

        if(aux.length() < 40)
            IImpressaoTexto("\n");

        aux = strImprimir[1];
        if( aux.length() > 0 )
            IImpressaoTexto(aux);

        aux = strImprimir[2];
        if( aux.length() > 0 )
            IImpressaoTexto(aux);

        // Model 12 keeps number and series on one line; every other model, model 25 included,
        // starts a new line for the number and ends it after the series.
        if(idImpressora == 12) {
            aux = strImprimir[3];
            aux += " ";
            aux += strImprimir[4];
        } else {
            IImpressaoTexto("\n" + strImprimir[3]);
            aux = " ";
            aux += strImprimir[4];
            aux += "\n";
        }

        IImpressaoTexto(aux);

        aux = strImprimir[5];

        if( idImpressora != 12 ) {
            IImpressaoTexto(" ");
        }

        // The emission date prints for every model here, because this variant has no separate
        // model-25 date line.
        IImpressaoTexto( new String(ObjXMLNFCe.FormatarData(aux)) );

        if( iTipoCabecalho > 1) {
            if(controleNFCe == false){
                IImpressaoTexto(" Via consumidor\n");
                controleNFCe = true;
            }else{
                IImpressaoTexto(" Via estabelecimento\n");
                controleNFCe = false;
            }

            this.con.Escrever((new String(ESCPOS.CODE_PAGE) + new String(new byte[]{(byte) codPage})).getBytes());

            this.con.Escrever(ESCPOS.CANC_MINIFONT);
            this.con.Escrever(ESCPOS.NEGRITO);
            IImpressaoTexto("EMITIDA EM CONTINGÊNCIA ");
            this.con.Escrever(ESCPOS.CANC_NEGRITO);
            iAvanco += ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
            this.con.Escrever(ESCPOS.MINIFONT);
            IImpressaoTexto("Pendente de autorização");
            this.con.Escrever(ESCPOS.CANC_MINIFONT);
            iAvanco += ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        } else {
            if(idImpressora == 12){
            aux = strImprimir[6];
            if( aux.length() > 0 )
                IImpressaoTexto("\nProtocolo de aut.: " + Utilidades.insert(Utilidades.insert(aux, 3, " "), 14, " "));
            else
                IImpressaoTexto("\nProtocolo de aut.:");

            aux = strImprimir[7];
            if( aux.length() > 0 )
                IImpressaoTexto("\nData de aut.: " + new String(ObjXMLNFCe.FormatarData(aux)));
            else
                IImpressaoTexto("\nData de aut.:");
            }else{
                aux = strImprimir[6];
                IImpressaoTexto("\nProtocolo de aut.:");

                String aux09 = Utilidades.insert(Utilidades.insert(aux, 3, " "), 14, " ");

                if(strImprimir[6].length() > 0)
                    IImpressaoTexto(" " + aux09);

                aux = strImprimir[7];
                IImpressaoTexto("\nData de aut.:");

                if(strImprimir[7].length() > 0)
                    IImpressaoTexto(" " + new String(ObjXMLNFCe.FormatarData(aux)));
            }
        }

        if(ObjXMLNFCe.GetCUF().equals("50") && !ObjXMLNFCe.GetxMsg().isEmpty()){
            this.imp.IInicializaImpressora();

            this.con.Escrever(ESCPOS.NEGRITO);
            iAvanco = iAvanco + ImplementacaoTermica.avancoDuplo;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;

            IImpressaoTexto(ObjXMLNFCe.GetxMsg());

            this.imp.IInicializaImpressora();
        }

        iAvanco = iAvanco + ImplementacaoTermica.avancoDuplo;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;

        this.info = logo;
        String qrCode = ObjXMLNFCe.ConstroiInfQRCode(iQtdeCasasQRCode, logo);

        this.imp.IDefinePosicao(1);
        // The QR code prints at size 4 here, against size 5 in EnviaDadosNFCeImpressao.
        this.imp.IImpressaoQRCode(qrCode, 4, 1);

        if(idImpressora == 12){
            this.imp.IAvancaPapel(imp.avancoPers);
        }

        this.imp.IDefinePosicao(0);
        this.imp.IAvancaPapel(imp.avancoSimples);
        this.imp.IInicializaImpressora();

        this.imp.IDefinePosicao(1);

        this.con.Escrever(ESCPOS.MINIFONT);

        // The tax value is used as the raw XML text, with no money formatting applied.
        if(idImpressora == 12) {
            aux = "Tributos Totais Incidentes(Lei Federal 12.741/2012): R$"
                    + ObjXMLNFCe.GetVTotTrib();
        } else {
            IImpressaoTexto("Tributos Totais Incidentes(Lei Federal 12.741/2012): R$");
            aux = ObjXMLNFCe.GetVTotTrib();
        }

        IImpressaoTexto(aux);

        iAvanco += ImplementacaoTermica.avancoSimples;
        this.imp.IAvancaPapel(iAvanco);
        iAvanco = 0;
        this.imp.IInicializaImpressora();

        if(bs2.get(6)){
            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        String temp = ObjXMLNFCe.GetInfCpl();

        if (!temp.isEmpty()) {
            this.imp.IImpressaoTexto(temp, 1, 1, 0);
            iAvanco = iAvanco + ImplementacaoTermica.avancoSimples;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }

        if(controleNFCe){
            iAvanco += imp.avancoFinalNfce1;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
            this.imp.IImpressaoTexto(gerarSeparador(true), 0, 0, iAvanco);
        }else{
            iAvanco += imp.avancoFinalNfce2;
            this.imp.IAvancaPapel(iAvanco);
            iAvanco = 0;
        }
      Log.i("TESTE M10", "aqauii");
        return 0;
    }

    /**
     * This builds the header for the NFC-e item list and must stay in step with
     * PreencheLinhaProduto, which reads the same bits. Bit 8 adds the item-number column "N", and
     * bit 1 widens the code column. In each header's second line, "Qtde" starts at column 13,
     * matching the 13 spaces item lines begin their second line with. When bits 8, 2 and 1 are all
     * clear, printer 25 indents it 19 instead. Item lines for printer 25 add six spaces in that
     * same case.
     */
    private char[] PreencheLegendaProduto(int iItemLabel) {
        BitSet legendaNumItem = new BitSet(16);
        legendaNumItem = Utilidades.intToBits(iItemLabel);

        String strCF = "N   Código  Descrição              \n             Qtde  UN   Vl Unit   Vl Total";
        String strNSep = "N   Código        Descrição        \n             Qtde  UN   Vl Unit   Vl Total";

        // In practice, with bit 8 the N column leads and bit 1 selects the wider code field. With
        // bit 8 clear, bit 1 set gives the wide code column and bit 1 clear the narrow one,
        // whatever bit 2 is. The second header line is 13 spaces plus 29 characters, 42 in all,
        // the same as an item line's 13 + 5 + 1 + 3 + 9 + 1 + 10.
        String strS = (legendaNumItem.get(8)) ? (legendaNumItem.get(1) ? strNSep : strCF) : (legendaNumItem.get(2) ? (legendaNumItem.get(1) ? "Código        Descrição            \n             Qtde  UN   Vl Unit   Vl Total" : "Código  Descrição                  \n             Qtde  UN   Vl Unit   Vl Total") : (!legendaNumItem.get(1) ? (idImpressora == 25 ? "Código  Descrição                  \n                   Qtde  UN   Vl Unit   Vl Total" : "Código  Descrição                  \n             Qtde  UN   Vl Unit   Vl Total") : (legendaNumItem.get(2) ? "Código  Descrição                  \n             Qtde  UN   Vl Unit   Vl Total" : "Código        Descrição            \n             Qtde  UN   Vl Unit   Vl Total")));

        return strS.toCharArray();
    }

    /**
     * Renders a QR code bitmap. iNivelCorrecao is an ASCII digit: '0' to '3' (48 to 51) select L,
     * M, Q and H, and any other value falls back to L. The requested square side comes from
     * Utilidades.tam2px. Because createBarcode crops white borders, the returned bitmap can be
     * smaller than that side. Returns null when encoding fails.
     */
    public Bitmap GetQRCodeBitmap(String sCadeia, int iTamanho, int iNivelCorrecao) {
        ErrorCorrectionLevel level;

        switch (iNivelCorrecao) {
            case 48://Character '0'
                level = ErrorCorrectionLevel.L;
                break;
            case 49:
                level = ErrorCorrectionLevel.M;
                break;
            case 50:
                level = ErrorCorrectionLevel.Q;
                break;
            case 51:
                level = ErrorCorrectionLevel.H;
                break;
            default:
                level = ErrorCorrectionLevel.L;
                break;
        }

        Map<EncodeHintType, Object> param = new EnumMap<>(EncodeHintType.class);
        param.put(EncodeHintType.ERROR_CORRECTION, level);

        Bitmap bmp;
        try {
            int newTam = Utilidades.tam2px(iTamanho, sCadeia);
            bmp = createBarcode(sCadeia, BarcodeFormat.QR_CODE, newTam, newTam, param);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        return bmp;
    }

    /**
     * Renders a Code 128 bitmap. The symbol is encoded at width 1000 and the requested height,
     * cropped, and then scaled to the final width.
     */
    public Bitmap GetCode128Bitmap(String sCodigo, int iAltura, int iLargura) {
        
        // The first two characters are dropped before encoding; a string shorter than two
        // characters throws StringIndexOutOfBoundsException.
        String sCode = sCodigo.substring(2);
        Bitmap bmp;
        
        try {
            bmp = createBarcode(sCode, BarcodeFormat.CODE_128, 1000, iAltura, new EnumMap<>(EncodeHintType.class));
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        // createBarcode returns null when the encoder rejects the contents with
        // IllegalArgumentException.
        if (bmp == null) {
            return null;
        }

        // The target width comes from Utilidades.larg2px for the width setting and the encoded
        // text. The height stays iAltura, and scaling uses filtering.
        int newWidth = Utilidades.larg2px(iLargura, sCode);
        long before = System.currentTimeMillis();
        bmp = Bitmap.createScaledBitmap(bmp, newWidth, iAltura, true);
        long after = System.currentTimeMillis();
        long executionTimeBmp = after - before;
        System.out.println("Tempo para redimensionar bitmap: " + (executionTimeBmp) + " ms");
        
        return bmp;
    }

    /**
     * Renders a one-dimensional barcode of the selected type. It is encoded at width 1000,
     * cropped, and scaled to a width derived from iLargura and to height iAltura. Returns null
     * when encoding fails.
     */
    public Bitmap GetBarCodeBitmap(int iTipo_BC, String sCodigo, int iAltura, int iLargura) {
        BarcodeFormat format = BarcodeFormat.UPC_A;
        
        // iTipo_BC 0 to 8 select UPC-A, UPC-E, EAN-13, EAN-8, Code 39, ITF, Codabar, Code 93 and
        // Code 128. Any other value keeps the UPC-A default.
        switch (iTipo_BC) {
            case 0:
                format = BarcodeFormat.UPC_A;
                break;
            case 1:
                format = BarcodeFormat.UPC_E;
                break;
            case 2:
                format = BarcodeFormat.EAN_13;
                break;
            case 3:
                format = BarcodeFormat.EAN_8;
                break;
            case 4:
                format = BarcodeFormat.CODE_39;
                break;
            case 5:
                format = BarcodeFormat.ITF;
                break;
            case 6:
                format = BarcodeFormat.CODABAR;
                break;
            case 7:
                format = BarcodeFormat.CODE_93;
                break;
            case 8:
                format = BarcodeFormat.CODE_128;
                break;
            default:
                break;
        }
        
        String sCode = (iTipo_BC == 8) ? sCodigo.substring(2) : sCodigo;//Code128: descarta os dois primeiros caracteres
        
        Bitmap bmp;
        try {
            bmp = createBarcode(sCode, format, 1000, iAltura, new EnumMap<>(EncodeHintType.class));
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        if (bmp == null) {
            return null;
        }
        
        // Width is iLargura × 0.80 × 83.46457, rounded. For iLargura 2 that is round(133.543), so
        // 134 pixels.
        int newWidth = Math.round(iLargura * 0.80f * 83.46457f);
        long before = System.currentTimeMillis();
        bmp = Bitmap.createScaledBitmap(bmp, newWidth, iAltura, true);
        long after = System.currentTimeMillis();
        long executionTimeBmp = after - before;
        System.out.println("Tempo para redimensionar bitmap: " + (executionTimeBmp) + " ms");
        
        return bmp;
    }

    /**
     * Renders a PDF417 bitmap at the given pixel size. Returns null for negative sizes or an
     * encoding failure.
     */
    public Bitmap GetPDF417Bitmap(int columns, int rows, int widthPixels, int heightPixels, int errorCorrectionLevel, int compact, String strData) {
        // A zero column or row count becomes 2.
        if (columns == 0)
            columns = 2;
        
        if (rows == 0)
            rows = 2;
        
        // Negative pixel sizes return null before encoding; zero is passed on to the writer.
        if(widthPixels < 0) 
            return null;
        
        if(heightPixels < 0)
            return null;

        Map<EncodeHintType, Object> param = new EnumMap<>(EncodeHintType.class);

        // Dimensions takes minimum columns, maximum columns, minimum rows and maximum rows. The
        // caller's counts are therefore lower bounds, with fixed upper bounds of 30 columns and 90
        // rows.
        param.put(EncodeHintType.PDF417_DIMENSIONS, new Dimensions(columns, 30, rows, 90));
        // The PDF417 writer takes the error-correction level as an integer. Subtracting 0x30 turns
        // an ASCII digit into its value, so '2' (50) becomes level 2.
        param.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel - 0x30);
        // Only the value 1 selects compact PDF417.
        param.put(EncodeHintType.PDF417_COMPACT, compact == 1);

        Bitmap bmp;
        try {
            bmp = createBarcode(strData, BarcodeFormat.PDF_417, widthPixels, heightPixels, param);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        return  bmp;
    }
    
    /**
     * Encodes contents with ZXing's MultiFormatWriter and converts the matrix into an ARGB_8888
     * bitmap cropped to the bounding box of the dark modules. The hints map is changed in place to
     * add UTF-8 and a zero margin, so the caller's map comes back with those entries; a null map
     * skips them. An IllegalArgumentException from the encoder is logged and yields null, while a
     * WriterException propagates. Each stage is timed.
     */
    private Bitmap createBarcode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, Object> hints) throws WriterException {
        if (hints != null) {
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 0);
        }
        
        long start = System.currentTimeMillis();
        BitMatrix result;
        try {
            // The requested width and height are passed to ZXing, which may return a larger matrix
            // when the symbol needs more room.
            result = new MultiFormatWriter().encode(contents, format, width, height, hints);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        long end1 = System.currentTimeMillis();
        long executionTime1 = end1 - start;

        int w = result.getWidth();
        int h = result.getHeight();
        
        long before = System.currentTimeMillis();
        
        int[][] pixels = new int[h][w];

        // Dark modules become Color.BLACK and light ones Color.WHITE, stored row by row as
        // pixels[y][x].
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y][x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        
        long after = System.currentTimeMillis();
        long executionTimeMatrix = after - before;

        // calcula limites para remover espaços em branco
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;
        
        before = System.currentTimeMillis();
        
        // Finds the bounding box of every non-white pixel, so any white border the writer placed
        // around the symbol is cut away.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (pixels[y][x] != Color.WHITE) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        
        after = System.currentTimeMillis();
        long executionTimeCalstMargins = after - before;
        
        // The bounds are inclusive, hence the +1: dark pixels from x = 10 to x = 89 give newW =
        // 80.
        int newW = maxX - minX + 1;
        int newH = maxY - minY + 1;
        
        // Usando bulk copy para remover margens
        before = System.currentTimeMillis();
        
        int[][] trimmedPixels = new int[newH][newW];
        int newY = 0;
        // Copies the cropped span of each row, starting at minX, into the next row of the trimmed
        // grid.
        for (int y = minY; y < maxY + 1 && newY < newH; y++, newY++) {
            System.arraycopy(pixels[y], minX, trimmedPixels[newY], 0, newW);
        }
        
        after = System.currentTimeMillis();
        long executionTimeRemoveMargins = after - before;

        before = System.currentTimeMillis();
        
        // Converte a matriz para array 1D
        int[] pix1D = new int[newW * newH];
        for (int i = 0; i < newH; i++) {
            System.arraycopy(trimmedPixels[i], 0, pix1D, i * newW, newW);
        }
        
        after = System.currentTimeMillis();
        long executionTime1DArray = after - before;

        before = System.currentTimeMillis();
        
        // Create a bitmap at the given size
        Bitmap bitmap = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
        
        // Set the pixels of the bitmap from the 1D int array
        bitmap.setPixels(pix1D, 0, newW, 0, 0, newW, newH);
        
        after = System.currentTimeMillis();
        long executionTimeBitmap = after - before;
        
        // The stage timings are printed to standard output on every call.
        System.out.println("Tempo para codificar dados: " + (executionTime1) + " ms");
        System.out.println("Tempo para gerar matriz: " + (executionTimeMatrix) + " ms");
        System.out.println("Tempo para varrer matriz: " + (executionTimeCalstMargins) + " ms");
        System.out.println("Tempo para remover margens: " + (executionTimeRemoveMargins) + " ms");
        System.out.println("Tempo para gerar vetor: " + (executionTime1DArray) + " ms");
        System.out.println("Tempo para gerar bitmap: " + (executionTimeBitmap) + " ms");
        
        long totalExecutionTime = executionTime1 + executionTimeMatrix + executionTimeCalstMargins + executionTimeRemoveMargins + executionTime1DArray + executionTimeBitmap;
        System.out.println("Tempo total (createBarcode): " + (totalExecutionTime) + " ms");

        return bitmap;
    }    

    /**
     * Prints a SAT receipt from the XML text in sAssinaturaQRCODE. It prints company header,
     * receipt number, consumer, items, totals, payments, change, notes, tax estimate, SAT serial
     * and time, then the key as grouped text, as two Code 128 halves and inside a QR code. In
     * iItemLabel, bit 0 prints the logo, bit 1 suppresses the item list, and bit 2 prints test
     * numbering and a test banner. Returns 0 on success, -4 with no connection type and -9999 when
     * the XML cannot be parsed.
     */
    @Override
    public int IImprimeXMLSAT(String sAssinaturaQRCODE, int iItemLabel) {
        Utilidades.logarEntrada(TAG, "ImprimeXMLSAT");
        Utilidades.logarParametros(TAG,sAssinaturaQRCODE, String.valueOf(iItemLabel));
        this.info = sAssinaturaQRCODE;
        ImplementacaoOBJXMLSAT SAT = new ImplementacaoOBJXMLSAT(sAssinaturaQRCODE.getBytes());
        BitSet bs = new BitSet(16);
        bs = Utilidades.intToBits(iItemLabel);

        int ret = 0;

        // Connection type 0 returns -4 before anything is printed. The XML object already exists
        // at this point but has not been parsed.
        if (Conexao.getTipo() == 0)
            return -4;

        // When parsing fails the method returns -9999 right away, skipping the exit logging.
        if (SAT.ConstruirObj()) {
            String aux = "", alltext = "";

            this.imp.IInicializaImpressora();

            alltext = SAT.GetNomeFantasia() + "\n";
            alltext += SAT.GetRazaoSocial() + "\n";
            alltext += SAT.GetEndereco();

            // The logo uses bit 0 here, not bit 3 as in the NFC-e methods.
            if(bs.get(0)){
                this.imp.IDefinePosicao(1);
                this.imp.IImprimeImagemMemoria("logo.img", 1);
                this.imp.IDefinePosicao(0);
            }

            this.imp.IImpressaoTexto(alltext, 1, 1, 0);
            this.imp.IAvancaPapel(imp.avancoDuplo);

            // When the combined header is longer than 156 characters, the text that Utilidades.mid
            // returns from offset 156 is printed again, left-aligned, after the full header.
            if( alltext.length() > 156){
                aux = Utilidades.mid(alltext, 156, -1);
                this.imp.IImpressaoTexto(aux, 0, 1, 0);

                this.imp.IAvancaPapel(imp.avancoSimples);
            }

            alltext = "CNPJ " + SAT.GetCNPJ() + "\n IE " + SAT.GetIE() + "\n";

            if (!SAT.GetIM().isEmpty()) {
                alltext += " IM " + SAT.GetIM() + "\n";
            }

            this.imp.IImpressaoTexto(alltext, 1, 1, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            // Bit 2 marks a test receipt: the number prints as 000000, and a test banner follows
            // the title.
            if(bs.get(2)){
                aux = "Extrato No. 000000";
            }else{
                aux = "Extrato No. " + SAT.GetNumDoc();
            }

            this.imp.IImpressaoTexto(aux, 1, 8, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            alltext = "CUPOM FISCAL ELETRÔNICO - SAT";

            this.imp.IImpressaoTexto(alltext, 1, 8, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            if(bs.get(2)){
                alltext = "\n= TESTE =\n";
                alltext += "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";
                alltext += "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>";
                alltext += "\n>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n";

                this.imp.IImpressaoTexto(alltext, 1, 8, 0);
            }

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            aux = "CPF/CNPJ do Consumidor: " + SAT.GetDocDest();

            this.imp.IImpressaoTexto(aux, 0, 1, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            if (!SAT.GetNomeDest().isEmpty()) {
                aux = "Razão Social/Nome: " + SAT.GetNomeDest();

                this.imp.IImpressaoTexto(aux, 0, 1, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);
            }

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            // Bit 1 clear prints the item header, a separator and every item line in one call.
            if(!bs.get(1)){
                alltext = "#| COD | DESC \n";
                alltext += " QTD | UN |VL UN R$|(VL TR R$)*|VL ITEM R$";

                this.imp.IImpressaoTexto(alltext, 0, 1, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);

                this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);

                StringBuilder strProd = new StringBuilder();
                for (int i = 0; i < SAT.GetProdutos().size(); i++) {
                    // The label argument is -1; it matters only for NFC-e product objects, which
                    // go through a different branch of PreencheLinhaProduto.
                    strProd.append( new String(PreencheLinhaProduto((ImplementacaoOBJXMLPRODUTO) SAT.GetProdutos().get(i), -1)) );
                }
                this.imp.IImpressaoTexto(strProd.toString(), 0, 1, 0);
            }

            this.imp.IAvancaPapel(imp.avancoDuplo);

            // The label is padded to numColunaB minus the length of the formatted value, then the
            // formatted value is appended.
            alltext = Utilidades.leftJustified("TOTAL R$", numColunaB - Utilidades.FormatarMoeda(SAT.GetValorCfe()).length(), ' ', false);
            alltext += Utilidades.FormatarMoeda(SAT.GetValorCfe());

            this.imp.IImpressaoTexto(alltext, 0, 1, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            for (int i = 0; i < SAT.GetPagamentos().size(); i++) {
                alltext = Utilidades.prepend(
                        Utilidades.rightJustified(
                                SAT.FormatarMoeda(Utilidades.numFmt(((ImplementacaoOBJXML.infoPag) SAT.GetPagamentos().get(i)).valorPago)),
                                numColunaB - ((ImplementacaoOBJXML.infoPag) SAT.GetPagamentos().get(i)).meioPgto.length(), ' ', false),
                        ((ImplementacaoOBJXML.infoPag) SAT.GetPagamentos().get(i)).meioPgto);
                this.imp.IImpressaoTexto(alltext, 0, 1, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);
            }

            // The change label keeps its trailing space and is padded to numColunaB minus the
            // length of the formatted change, as the total line is.
            alltext = Utilidades.leftJustified("Troco R$ ", numColunaB - Utilidades.FormatarMoeda(SAT.GetVTroco()).length(), ' ', false);
            alltext += Utilidades.FormatarMoeda(SAT.GetVTroco());

            this.imp.IImpressaoTexto(alltext, 0, 1, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            if (!SAT.GetXTexto().isEmpty()) {
                alltext = SAT.GetXTexto();

                this.imp.IImpressaoTexto(alltext, 0, 1, 0);
            }
            this.imp.IAvancaPapel(imp.avancoSimples);

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            if (!SAT.GetEndDest().isEmpty()) {
                alltext = "DADOS PARA ENTREGA";

                this.imp.IImpressaoTexto(alltext, 0, 0, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);

                alltext = SAT.GetEndDest();

                this.imp.IImpressaoTexto(alltext, 0, 1, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);

                alltext = gerarSeparador(false);

                this.imp.IImpressaoTexto(alltext, 0, 0, 0);
            }

            alltext = "OBSERVAÇÕES DO CONTRIBUINTE";

            this.imp.IImpressaoTexto(alltext, 0, 1, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            if (!SAT.GetInfCpl().isEmpty()) {
                alltext = SAT.GetInfCpl();

                this.imp.IImpressaoTexto(alltext, 0, 1, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);
            }

            this.imp.IAvancaPapel(imp.avancoSimples);

            this.imp.IImpressaoTexto("*Valor aproximado dos tributos do item\n", 0, 1, 0);

            alltext = "Valor aproximando dos tributos deste cupom\n";
            alltext += "(conforme Lei Fed. 12.741/2012)R$";

            // "(conforme Lei Fed. 12.741/2012)R$" has 33 characters, so right-justifying the value
            // to numColunaB - 33 makes the line end at the full width.
            aux = Utilidades.rightJustified(Utilidades.FormatarMoeda(SAT.GetVCFeLei12741()), (numColunaB - 33), ' ', false);

            alltext += aux;
            alltext += "\n";

            this.imp.IImpressaoTexto(alltext, 0, 1, 0);

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            // Model 12 prints the SAT serial with style 8. Other models put the NEGRITO bytes
            // inside the text itself and print it with style 0.
            if(idImpressora == 12){
                alltext = "SAT No. " + SAT.GetNumSerieSAT();

                this.imp.IImpressaoTexto(alltext, 1, 8, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);

                alltext = new String(SAT.FormatarDataSAT(SAT.GetDtHrEmissao())) + "\n";

                this.imp.IImpressaoTexto(alltext, 1, 8, 0);
            }else{
                alltext = "SAT No. " + new String(ESCPOS.NEGRITO) + SAT.GetNumSerieSAT();

                this.imp.IImpressaoTexto(alltext, 1, 0, 0);
                this.imp.IAvancaPapel(imp.avancoSimples);

                alltext = new String(SAT.FormatarDataSAT(SAT.GetDtHrEmissao())) + "\n";

                this.imp.IImpressaoTexto(alltext, 1, 0, 0);
            }

            this.imp.IAvancaPapel(imp.avancoSimples);

            // Inserts a space after every four characters. The index steps by five because each
            // insert lengthens the string, and the loop bound is re-read each pass. A 44-character
            // key becomes 11 groups and 54 characters.
            alltext = SAT.GetCodigoBarras();
            int sepr = 4;

            for (int i = sepr; i < alltext.length(); i += sepr + 1) {
                alltext = Utilidades.insert(alltext, i, " ");
            }

            // The line break goes at index 29, where the space after the sixth group sits, so six
            // groups go on the first line.
            int sep = 29;
            alltext = Utilidades.insert(alltext, sep, "\n");

            this.imp.IImpressaoTexto(alltext + "\n", 1, 1, 0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            this.imp.IDefinePosicao(1);

            // The key is also printed as two Code 128 barcodes: the first 22 and the last 22
            // characters, each prefixed with "{C" and sent as type 8 at height 50. For a
            // 44-character key the two halves cover it exactly. Model 12 gets an extra custom feed
            // after each barcode.
            aux = "{C" + Utilidades.left(SAT.GetCodigoBarras(), 22);
            this.imp.IImpressaoCodigoBarras(8, aux, 50, imp.larguraCode128, 4);

            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            aux = "{C" + Utilidades.right(SAT.GetCodigoBarras(), 22);
            this.imp.IImpressaoCodigoBarras(8, aux, 50, imp.larguraCode128, 4);


            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            this.imp.IDefinePosicao(0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            // QR payload: key, emission timestamp, receipt value, raw consumer document and the QR
            // signature, separated by '|'.
            String qrCode = SAT.GetCodigoBarras() + "|" + SAT.GetDtHrEmissao() + "|" + SAT.GetValorCfe() + "|" + SAT.GetDocDestRaw() + "|" + SAT.GetCodQRCode();

            this.imp.IDefinePosicao(1);
            this.imp.IImpressaoQRCode(qrCode, 4, 1);

            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            this.imp.IDefinePosicao(0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            this.imp.IImpressaoTexto("Consulte o QR Code pelo aplicativo \"De olho na nota\", disponível na AppStore (Apple) e PlayStore (Android)", 1, 1, 0);

            // Final SAT feed. ret is never changed, so the success path returns 0.
            this.imp.IAvancaPapel(imp.avancoFinalSat);

        }else
            return -9999;

        Utilidades.logarSaida(TAG, "ImprimeXMLSAT");
        Utilidades.logarRetornos(TAG, String.valueOf(ret));
        return ret;
    }

    /**
     * Prints a SAT cancellation receipt from the XML text in sAssinaturaQRCODE. After the company
     * header it prints two blocks. The first covers the cancelled receipt, with its key, timestamp
     * and sdadosQRCODE as the QR signature. The second covers the cancellation itself, with its
     * own key, emission time and the signature from the XML. Each key is printed as grouped text,
     * two Code 128 halves and a QR code. Bit 0 of iItemLabel prints the logo.
     */
    @Override
    public int IImprimeXMLCancelamentoSAT(String sAssinaturaQRCODE, String sdadosQRCODE, int iItemLabel) {
        Utilidades.logarEntrada(TAG, "ImprimeXMLCancelamentoSAT");
        Utilidades.logarParametros(TAG,sAssinaturaQRCODE, sdadosQRCODE, String.valueOf(iItemLabel));
        BitSet bs = new BitSet(16);
        bs = Utilidades.intToBits(iItemLabel);

        int ret = 0;

        if (Conexao.getTipo() == 0)
            return -4;

        // sdadosQRCODE must have exactly 344 characters, or the method returns -91. The check runs
        // before the XML is parsed, and a null value throws NullPointerException here.
        if (sdadosQRCODE.length() != 344) {
            return -91;
        }

        this.info = sAssinaturaQRCODE;
        ImplementacaoOBJXMLCANCELAMENTO SAT = new ImplementacaoOBJXMLCANCELAMENTO(sAssinaturaQRCODE.getBytes());

        if (SAT.ConstroiObj()) {

            String aux = "", alltext = "";

            // The trade name is printed only when non-empty; the feed after it is printed either
            // way.
            aux = SAT.GetNomeFantasia();

            if (!aux.isEmpty()) {
                this.imp.IImpressaoTexto(aux+"\n", 1, 1, 0);
            }

            this.imp.IAvancaPapel(imp.avancoSimples);

            alltext = SAT.GetRazaoSocial() + "\n";
            alltext += SAT.GetEndereco();

            if(bs.get(0)){
                this.imp.IDefinePosicao(1);
                this.imp.IImprimeImagemMemoria("logo.img", 1);
                this.imp.IDefinePosicao(0);
            }

            this.imp.IImpressaoTexto(alltext, 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoDuplo);

            alltext = "CNPJ " + SAT.GetCNPJ() + "\n IE " + SAT.GetIE() + "\n";

            if (!SAT.GetIM().isEmpty())
                alltext += " IM " + SAT.GetIM() + "\n";

            this.imp.IImpressaoTexto(alltext, 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoSimples);

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            alltext = "Extrato No. " + SAT.GetNCfe() + "\n" + "CUPOM FISCAL ELETRÔNICO - SAT\n" + "CANCELAMENTO";

            this.imp.IImpressaoTexto(alltext, 1, 8, 0);

            this.imp.IAvancaPapel(imp.avancoSimples);

            alltext = gerarSeparador(false);

            this.imp.IImpressaoTexto(alltext, 0, 0, 0);

            alltext = "DADOS DO CUPOM FISCAL ELETRÔNICO CANCELADO";

            this.imp.IImpressaoTexto(alltext, 0, 8, 0);

            this.imp.IAvancaPapel(imp.avancoDuplo);

            this.imp.IInicializaImpressora();

            alltext = "CPF/CNPJ do Consumidor: " + SAT.GetCPF_CNPJ() + "\n";

            alltext += "TOTAL R$ " + SAT.GetVCfe();

            this.imp.IImpressaoTexto(alltext, 0, 1, 0);

            this.imp.IAvancaPapel(imp.avancoDuplo);

            aux = "SAT No. " + SAT.GetNumSerieSAT() + "\n";   

            Select:
            {
                alltext = aux + new String(SAT.FormatarDataSAT(SAT.GetDtHrCupomACancelar()));
            }

            this.imp.IImpressaoTexto(alltext, 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoDuplo);

            // The key is grouped, split into two lines and barcoded in the same way as in
            // IImprimeXMLSAT.
            alltext = SAT.GetChaveAcessoACancelar();
            int sepr = 4;
            for (int i = sepr; i < alltext.length(); i += sepr + 1)
                alltext = Utilidades.insert(alltext, i, " ");

            int sep = 29;
            alltext = Utilidades.insert(alltext, sep, "\n");

            this.imp.IImpressaoTexto(alltext + "\n", 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoSimples);

            this.imp.IDefinePosicao(1);

            aux = "{C" + Utilidades.left(SAT.GetChaveAcessoACancelar(), 22);
            this.imp.IImpressaoCodigoBarras(8, aux, 50, imp.larguraCode128, 4);
            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            aux = "{C" + Utilidades.right(SAT.GetChaveAcessoACancelar(), 22);

            this.imp.IImpressaoCodigoBarras(8, aux, 50, imp.larguraCode128, 4);
            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            this.imp.IDefinePosicao(0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            // This QR code carries the caller's sdadosQRCODE as its last field, while the second
            // one below takes the signature from the XML.
            String qrCode = SAT.GetChaveAcessoACancelar() + "|" + SAT.GetDtHrCupomACancelar() + "|" + SAT.GetVCfe() + "|" + SAT.GetCPF_CNPJ() + "|" + sdadosQRCODE;

            this.imp.IDefinePosicao(1);
            this.imp.IImpressaoQRCode(qrCode, 4, 1);
            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            this.imp.IDefinePosicao(0);

            this.imp.IImpressaoTexto(gerarSeparador(false), 0, 0, 0);
            this.imp.IImpressaoTexto("DADOS DO CUPOM FISCAL ELETRÔNICO DE CANCELAMENTO", 1, 1, 0);
            this.imp.IAvancaPapel(imp.avancoDuplo);

            aux = "SAT No. " + SAT.GetNumSerieSAT() + "\n";

            alltext = aux + new String(SAT.FormatarDataSAT(SAT.GetDtHrEmissao()));

            this.imp.IImpressaoTexto(alltext, 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoDuplo);

            alltext = SAT.GetChaveAcesso();
            sepr = 4;

            for (int i = sepr; i < alltext.length(); i += sepr + 1) {
                alltext = Utilidades.insert(alltext, i, " ");
            }

            sep = 29;
            alltext = Utilidades.insert(alltext, sep, "\n");

            this.imp.IImpressaoTexto(alltext + "\n", 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoSimples);

            this.imp.IDefinePosicao(1);

            aux = "{C" + Utilidades.left(SAT.GetChaveAcesso(), 22);
            this.imp.IImpressaoCodigoBarras(8, aux, 50, imp.larguraCode128, 4);

            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            aux = "{C" + Utilidades.right(SAT.GetChaveAcesso(), 22);
            this.imp.IImpressaoCodigoBarras(8, aux, 50, imp.larguraCode128, 4);

            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            this.imp.IDefinePosicao(0);
            this.imp.IAvancaPapel(imp.avancoSimples);

            // QR payload for the cancellation receipt itself: its own key and emission time, the
            // cancelled value and consumer document, and the signature from the XML.
            qrCode = SAT.GetChaveAcesso() + "|" + SAT.GetDtHrEmissao() + "|" + SAT.GetVCfe() + "|" + SAT.GetCPF_CNPJ() + "|" + SAT.GetAssQRCode();

            this.imp.IDefinePosicao(1);
            this.imp.IImpressaoQRCode(qrCode, 4, 1);
            if(idImpressora == 12){
                this.imp.IAvancaPapel(imp.avancoPers);
            }

            this.imp.IDefinePosicao(0);

            this.imp.IImpressaoTexto("Consulte o QR Code pelo aplicativo \"De olho na nota\", disponível na AppStore(Apple) e PlayStore(Android)", 1, 1, 0);

            this.imp.IAvancaPapel(imp.avancoFinalSat);
        }else
            return -9999;

        Utilidades.logarSaida(TAG, "ImprimeXMLCancelamentoSAT");
        Utilidades.logarRetornos(TAG, String.valueOf(ret));
        return ret;
    }    
    
    /**
     * Formats one product as text for the item list. SAT products get a first line with item
     * number, code and description, and a second line right-justified to numColunaB. NFC-e
     * products follow the iItemLabel bits in step with PreencheLegendaProduto. Any other type
     * yields an empty array. somaColunas is the width of the quantity field: 5 by default, and 7
     * when bit 8 is set and bit 2 clear, where the description ends without a line break.
     */
    public char[] PreencheLinhaProduto(ImplementacaoOBJXMLPRODUTO Prod, int iItemLabel) {
        int somaColunas = 5;

        if (Prod instanceof ImplementacaoOBJPRODUTOXMLSAT) {
            ImplementacaoOBJPRODUTOXMLSAT objXMLSAT = (ImplementacaoOBJPRODUTOXMLSAT) Prod;
            String strProdutos = "";

            /*
    * #| COD | DESC
    * QTD | UN | x | VL UN R$ |(VL TR R$)* | VL ITEM R$
            */

            strProdutos += objXMLSAT.GetNItem()+" ";
            strProdutos += objXMLSAT.GetCodProduto()+" ";
            strProdutos += objXMLSAT.GetDescricao()+"\n";

            // Quantity, unit, "X", unit price and formatted gross value are joined with spaces and
            // right-justified as one string to the full line width.
            String strSplit = objXMLSAT.GetQTD() + " " + objXMLSAT.GetUnidadeMed() + " X " + objXMLSAT.GetValorUnit() + " " + Utilidades.FormatarMoeda(objXMLSAT.GetValorBrutoProduto());
            strProdutos += Utilidades.rightJustified(strSplit, numColunaB, ' ', false);

            strProdutos += "\n";
            return strProdutos.toCharArray();
        } else if (Prod instanceof ImplementacaoOBJPRODUTOXMLNFCE) {
            ImplementacaoOBJPRODUTOXMLNFCE objXMLNFCe = (ImplementacaoOBJPRODUTOXMLNFCE) Prod;

            String strProdutos = "";

            BitSet legendaNumItem = new BitSet(16);
            legendaNumItem = Utilidades.intToBits(iItemLabel);

            // Code field. With bit 8, the item number (3 columns) and a space come first, followed
            // by the EAN (14 columns) when bit 1 is set and the product code (8 columns) when it
            // is clear. Without bit 8, bit 1 gives the EAN in 13 columns plus a space, and no bit
            // 1 gives the product code in 7 plus a space. A "SEM GTIN" EAN is replaced by the
            // product code.
            String strCodigo = (legendaNumItem.get(8)) ? (legendaNumItem.get(1) ? Utilidades.leftJustified(objXMLNFCe.GetNItem(), 3, ' ', true) + " " + (!objXMLNFCe.GetEAN13().equals("SEM GTIN") ? Utilidades.leftJustified(objXMLNFCe.GetEAN13(), 14, ' ', true) : Utilidades.leftJustified(objXMLNFCe.GetCodProduto(), 14, ' ', true)) : Utilidades.leftJustified(objXMLNFCe.GetNItem(), 3, ' ', true) + " " + Utilidades.leftJustified(objXMLNFCe.GetCodProduto(), 8, ' ', true)) : (legendaNumItem.get(1) ? (!objXMLNFCe.GetEAN13().equals("SEM GTIN") ? Utilidades.leftJustified(objXMLNFCe.GetEAN13(), 13, ' ', true) + " " : Utilidades.leftJustified(objXMLNFCe.GetCodProduto(), 13, ' ', true) + " ") : Utilidades.leftJustified(objXMLNFCe.GetCodProduto(), 7, ' ', true) + " ");

            strProdutos += strCodigo;

            // Base description width. With bit 2 clear, the description is cut to 33, 27 (bit 1),
            // 29 (bit 8) or 23 (bits 8 and 1).
            int tamQuebra = 33;

            String strDesc = "";

            // Bit 2 prints the full description and then breaks to a line indented 13 spaces.
            // Without bit 2 and without bit 8, the description is padded and followed by the same
            // 13-space break. With bit 8 and no bit 2 no break is added, and somaColunas becomes
            // 7.
            if (legendaNumItem.get(8)) {
                if (legendaNumItem.get(1)) {
                    if (legendaNumItem.get(2))
                        strDesc = objXMLNFCe.GetDescricao() + "\n            " + " ";
                    else {
                        strDesc = Utilidades.leftJustified(objXMLNFCe.GetDescricao(), (tamQuebra - 10), ' ', true) + " ";
                        somaColunas = 7;
                    }
                }
                else{
                    if (legendaNumItem.get(2))
                        strDesc = objXMLNFCe.GetDescricao() + "\n            " + " ";
                    else{
                        strDesc = Utilidades.leftJustified(objXMLNFCe.GetDescricao(), (tamQuebra - 4), ' ', true) + " ";
                        somaColunas = 7;
                    }
                }
            }
            else if (legendaNumItem.get(2))
                strDesc = objXMLNFCe.GetDescricao() + "\n            " + " ";
            else
                strDesc = (legendaNumItem.get(1) ? Utilidades.leftJustified(objXMLNFCe.GetDescricao(), (tamQuebra - 6), ' ', true) + " " : Utilidades.leftJustified(objXMLNFCe.GetDescricao(), (tamQuebra), ' ', true) + " ") + "\n             ";

            strProdutos += strDesc;

            // With somaColunas 7, eleven spaces separate the description from the quantity. Model
            // 25 with bits 1 and 2 clear gets six extra spaces, matching its deeper legend indent.
            if (somaColunas == 7)
                strProdutos += "           ";
            else if (idImpressora == 25 && !legendaNumItem.get(1) && !legendaNumItem.get(2))
                strProdutos += "      ";

            // The quantity swaps its decimal dot for a comma and is right-justified to
            // somaColunas, so "2.000" becomes " 2,000" in five columns.
            String aux = objXMLNFCe.GetQTD().replace(".", ",");

            strProdutos += Utilidades.rightJustified(aux, somaColunas, ' ', true) + " ";
            strProdutos += Utilidades.leftJustified(objXMLNFCe.GetUnidadeMed(), 3, ' ', true);

            double vUnit = 0;
            try {
                vUnit = Double.parseDouble(objXMLNFCe.GetValorUnit());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                vUnit = 0;
            }

            // Unit price (9 columns) and gross value (10 columns) end the line. With the 13-space
            // indent, a 5-column quantity, a space and a 3-column unit, the line is 42 characters,
            // the width of the legend's second line. An unreadable unit price prints as zero.
            strProdutos += Utilidades.rightJustified(Utilidades.FormatarMoeda(Utilidades.numFmt(vUnit)), 9, ' ', true) + " ";
            strProdutos += Utilidades.rightJustified(Utilidades.FormatarMoeda(objXMLNFCe.GetValorBrutoProduto()), 10, ' ', true) + "\n";

            return strProdutos.toCharArray();
        }

        // Products of any other type contribute nothing to the list.
        return (new String("")).toCharArray();
    }
    
    /**
     * Builds the dashed separator, or with chancelar the variant beginning with "8<". The checks
     * run in order. Bobbin type 1 adds a line feed to the plain form. Connection type 8 then
     * replaces both forms with longer ones, which drops that line feed. Models 15, 17 and 18 get a
     * trailing line feed on whichever form is returned.
     */
    private String gerarSeparador(boolean chancelar){
        String info = "-------------------------------",
               cancel = "--8<---------------------------",
               saida;

        // getInfo reads the static hardware info, so the bobbin type can come from a value set
        // through another instance.
        if(getInfo() != null && getInfo().getTipoBobinaAtual() == 1){
            info += "\n";
        }

        // The longer forms are assigned after the bobbin check, so they never carry its line feed.
        if(Conexao.getTipo() == 8){
            info = "------------------------------------------------";
            cancel = "--8<--------------------------------------------";
        }

        boolean acresqueM10 = false;
        // Only these three model ids set the flag used for the trailing line feed.
        if(Arrays.asList(15, 17, 18).contains(idImpressora)){
            acresqueM10 = true;
        }

        saida = (!chancelar) ? info : cancel;
        StringBuilder separador = new StringBuilder(saida);

        // Modelos 15, 17 e 18 recebem quebra de linha após o separador
        if(acresqueM10)
            separador.append('\n');
        
        return separador.toString();
    }

    /**
     * Each of the four getters returns one value of GetDeviceInfo, selected by its constant.
     */
    @Override
    public String GetNumeroSerie() {
        return GetDeviceInfo(NUMERO_SERIE);
    }

    @Override
    public String GetClasseDispositivo() {
        return GetDeviceInfo(CLASSE_DISPOSITIVO);
    }

    @Override
    public String GetModeloDispositivo() {
        return GetDeviceInfo(MODELO_DISPOSITIVO);
    }

    @Override
    public String GetVersaoFirmware() {
        return GetDeviceInfo(VERSAO_FIRMWARE);
    }

    /**
     * All four values are computed on every call, whatever is asked for; the switch then returns
     * the selected one.
     */
    @Override
    public String GetDeviceInfo(int deviceInfo){
        String serialNumber, version, deviceClass, deviceModel;

        // When InfoDispositivo reports the manufacturer name compared here, serial number and
        // model come from InfoDispositivo; otherwise they come from Build.SERIAL and Build.MODEL.
        // The class is looked up from the model through AndroidDevices, and the firmware is
        // Build.DISPLAY for every device.
        boolean isIMinDevice = InfoDispositivo.Propriedades.getFabricante().equals("iMin");
        
        serialNumber = (isIMinDevice) ? InfoDispositivo.Propriedades.getNumeroSerie() : Build.SERIAL;
        deviceModel = (isIMinDevice) ? InfoDispositivo.Propriedades.getModelo() : Build.MODEL;
        deviceClass = AndroidDevices.getClasse(deviceModel);
        version = Build.DISPLAY;
        
        switch (deviceInfo){
            case NUMERO_SERIE:
                return serialNumber;
            case CLASSE_DISPOSITIVO:
                return deviceClass;
            case MODELO_DISPOSITIVO:
                // One model string is returned under a display name; every other model is returned
                // as read.
                return deviceModel.equals("MS1-11") ? "Swift 1" : deviceModel;
            case VERSAO_FIRMWARE:
                return version;
            default:
                return Integer.toString(-402);
        }
    }

    /**
     * impressoraInfo is static, so getInfo and setInfo read and replace a single value shared by
     * all instances.
     */
    public dsImpressora.infoHW getInfo() {
        return impressoraInfo;
    }

    public void setInfo(dsImpressora.infoHW aInfo) {
        impressoraInfo = aInfo;
    }

    /**
     * Returns the callback as set, null included; the private IImpressaoTexto wrapper calls it
     * without a check.
     */
    private IIImpressaoTexto getImpTexto() {
        return impTexto;
    }

    /**
     * Must be called before any NFC-e print, because the raw-text steps go through this callback.
     */
    public void setImpTexto(IIImpressaoTexto impTexto) {
        this.impTexto = impTexto;
    }
}
