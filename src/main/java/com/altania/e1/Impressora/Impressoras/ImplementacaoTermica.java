package com.altania.e1.Impressora.Impressoras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.altania.e1.Comunicacao.ConUSB;
import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Android;
import com.altania.e1.Impressora.Config.PosicoesImpressao;
import com.altania.e1.Impressora.Config.dsImpressora;
import com.altania.e1.Impressora.EHTML.ComandosEHTML;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLCANCELAMENTO;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT;
import com.altania.e1.Servico.ServicoE1;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The thermal printer behind Termica and ServicoE1.Termica. It opens the link through Conexao and
 * then prints through the built-in printer class that the device model selects (M8, SmartPOS, iMin,
 * M11) or, for an external printer, by generating ESC/POS itself. While ServicoE1 is open, every
 * call goes to the E1 service as a command text instead, and its answer is kept for
 * getServiceResult and Conexao.getPrtData.
 */
public class ImplementacaoTermica {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final int ID_EXTERNA = AndroidDevices.ID_IMPRESSORA_MULTI;

    /** Lines fed after one printed line and after a block. */
    public static int avancoSimples = 1;
    public static int avancoDuplo = 2;
    /** Lines fed after a barcode or QR code on printer 12, at the end of an NFC-e copy and of a SAT receipt. */
    public int avancoPers = 1;
    public int avancoFinalNfce1 = 3;
    public int avancoFinalNfce2 = 3;
    public int avancoFinalSat = 3;
    /** Module width of the Code 128 symbols of a SAT receipt. */
    public int larguraCode128 = 2;

    private final Conexao con = new Conexao();
    /** Built-in printer (one of the three) or, for an external printer, mk for status and layout. */
    private InterfaceM8 m8;
    private InterfaceSmartPOS smart;
    private InterfaceImin imin;
    private ImplementacaoAndroid disp;
    private ImplementacaoMK mk;
    private ImplementacaoBematech bema;
    private PosicoesImpressao posicao = PosicoesImpressao.POS_IMP_ESQUERDA;
    private boolean aberta = false;
    private boolean erroLink = false;
    private int serviceResult = 0;

    /** The unlock key is not part of the project, so the gated features stay locked. */
    public static boolean isUnlocked() {
        return false;
    }

    /**
     * True once, on the first call after an opened link dropped (a write failed on the link, or the
     * link was closed under it, as a USB detach does); the printer then counts as closed.
     */
    public boolean isConnectionLost() {
        if (aberta && (erroLink || Conexao.getTipo() == Conexao.SEM_CONEXAO)) {
            limpar();
            return true;
        }
        return false;
    }

    public int getServiceResult() {
        return serviceResult;
    }

    // Conexão =====================================================================================

    public int IAbreConexaoImpressora(Context ctx, int tipo, String modelo, String conexao, int param) {
        if (ServicoE1.isAberto()) return servico("AbreConexaoImpressora", tipo, modelo, conexao, param);
        int ret = con.Abrir(ctx, tipo, modelo, conexao, param);
        if (ret == 0) {
            preparar(Conexao.isTipoAcoplada(tipo), modelo);
        }
        return ret;
    }

    public int IFechaConexaoImpressora() {
        if (ServicoE1.isAberto()) return servico("FechaConexaoImpressora");
        int ret = con.Fechar();
        if (ret == 0) limpar();
        return ret;
    }

    /** Picks the printer class: by device model for a built-in link, ESC/POS for an external one. */
    private void preparar(boolean acoplada, String modelo) {
        limpar();
        if (acoplada) {
            String m = Android.GetModeloDispositivo();
            switch (m) {
                case AndroidDevices.ALTANIA_MINIPDVM8:
                case AndroidDevices.ALTANIA_MINIPDVM10:
                    ImplementacaoM8 i8 = new ImplementacaoM8(con, this);
                    m8 = i8;
                    disp = i8;
                    break;
                case AndroidDevices.ALTANIA_SMARTPOS:
                    ImplementacaoSmartPOS s = new ImplementacaoSmartPOS(con, this);
                    smart = s;
                    disp = s;
                    break;
                case AndroidDevices.ALTANIA_M11:
                case AndroidDevices.ALTANIA_M11_G:
                    ImplementacaoM11 i11 = new ImplementacaoM11(con, this);
                    imin = i11;
                    disp = i11;
                    break;
                default:
                    ImplementacaoImin i = new ImplementacaoImin(idImin(m), con, this);
                    imin = i;
                    disp = i;
            }
        } else {
            mk = new ImplementacaoMK(con, this);
            mk.setImpTexto(this::escreverTexto);
            disp = mk;
            bema = (modelo != null && modelo.toUpperCase().contains("BEMATECH")) ? new ImplementacaoBematech(con) : null;
        }
        aberta = true;
    }

    private static int idImin(String modelo) {
        switch (modelo) {
            case AndroidDevices.ALTANIA_M2_203: return AndroidDevices.ID_M2_203;
            case AndroidDevices.ALTANIA_M2_PRO: return AndroidDevices.ID_M2_PRO;
            case AndroidDevices.ALTANIA_SWIFT: return AndroidDevices.ID_SWIFT;
            case AndroidDevices.ALTANIA_FALCON: return AndroidDevices.ID_FALCON;
            case AndroidDevices.ALTANIA_MAX_DUO: return AndroidDevices.ID_MAX_DUO;
            case AndroidDevices.ALTANIA_MAX: return AndroidDevices.ID_MAX;
            case AndroidDevices.ALTANIA_M10_PRO: return AndroidDevices.ID_D1;
            default: return AndroidDevices.ID_TCS;
        }
    }

    private void limpar() {
        m8 = null;
        smart = null;
        imin = null;
        disp = null;
        mk = null;
        bema = null;
        aberta = false;
        erroLink = false;
        posicao = PosicoesImpressao.POS_IMP_ESQUERDA;
    }

    // Envio =======================================================================================

    /** Writes to the link: 0 when something was written, else the link's error code. */
    private int escrever(byte[] dados) {
        int ret = con.Escrever(dados);
        if (ret == -175) erroLink = true;
        return ret > 0 ? 0 : ret;
    }

    /** A command given byte by byte. */
    private int comando(int... c) {
        byte[] b = new byte[c.length];
        for (int i = 0; i < c.length; i++) b[i] = (byte) c[i];
        return escrever(b);
    }

    /** Text as it is, in the printer's code page: through the built-in class or as ESC t n + text. */
    private int escreverTexto(String texto) {
        if (m8 != null) return m8.IImpressaoTexto(texto);
        if (smart != null) return smart.IImpressaoTexto(texto);
        if (imin != null) return imin.IImpressaoTexto(texto);
        int codPage = new dsImpressora().getIDHardwareImpressora(ID_EXTERNA).codPage;
        byte[] b = texto.getBytes(java.nio.charset.Charset.forName(codPage == 2 ? "cp850" : "CP860"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ESC);
        out.write('t');
        out.write(codPage);
        out.write(b, 0, b.length);
        return escrever(out.toByteArray());
    }

    /** Sends the call to the E1 service as text and keeps the answer (Conexao.getPrtData). */
    private int servico(String funcao, Object... parametros) {
        String[] p = new String[parametros.length];
        for (int i = 0; i < p.length; i++) {
            Object o = parametros[i];
            if (o instanceof byte[]) {
                p[i] = new String((byte[]) o, StandardCharsets.ISO_8859_1);
            } else if (o instanceof Bitmap) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ((Bitmap) o).compress(Bitmap.CompressFormat.PNG, 100, png);
                p[i] = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
            } else {
                p[i] = String.valueOf(o);
            }
        }
        String cmd = ServicoE1.GetTipoComando() == ServicoE1.COMANDO_JSON
                ? ServicoE1.getJSON(ServicoE1.MODULO_IMPRESSOR, funcao, p)
                : ServicoE1.getDelimitado(ServicoE1.MODULO_IMPRESSOR, funcao, p);
        serviceResult = (cmd == null) ? -9999 : con.Escrever(cmd.getBytes(StandardCharsets.UTF_8));
        if (serviceResult > 0) {
            serviceResult = con.Ler(null);
        }
        return serviceResult;
    }

    // Impressão ===================================================================================

    public int IInicializaImpressora() {
        if (ServicoE1.isAberto()) return servico("InicializaImpressora");
        // ConUSB opens the USB printer on its own (after the permission answer) and calls this.
        if (ConUSB.isUsb()) preparar(false, ConUSB.getModeloConectado());
        posicao = PosicoesImpressao.POS_IMP_ESQUERDA;
        return comando(ESC, '@');
    }

    /** stilo bits: 1 font B, 2 underline, 4 reverse, 8 bold; tamanho is the GS ! size byte. */
    public int IImpressaoTexto(String dados, int pos, int stilo, int tamanho) {
        if (ServicoE1.isAberto()) return servico("ImpressaoTexto", dados, pos, stilo, tamanho);
        if (pos < 0 || pos > 2 || stilo < 0 || stilo > 15 || tamanho < 0 || tamanho > 255) return -2;
        int ret = IDefinePosicao(pos);
        if (ret != 0) return ret;
        ret = comando(ESC, 'M', (byte) (stilo & 1), ESC, '-', (byte) ((stilo >> 1) & 1),
                GS, 'B', (byte) ((stilo >> 2) & 1), ESC, 'E', (byte) ((stilo >> 3) & 1), GS, '!', (byte) tamanho);
        if (ret != 0) return ret;
        if (imin instanceof ImplementacaoImin) ((ImplementacaoImin) imin).setStilo(stilo & 1);
        ret = escreverTexto(dados);
        return ret > 0 ? 0 : ret;
    }

    public int IAvancaPapel(int linhas) {
        if (ServicoE1.isAberto()) return servico("AvancaPapel", linhas);
        if (linhas < 0 || linhas > 255) return -2;
        return comando(ESC, 'd', (byte) linhas);
    }

    public int ICorte(int avanco, boolean total) {
        if (ServicoE1.isAberto()) return servico(total ? "CorteTotal" : "Corte", avanco);
        int ret = IAvancaPapel(avanco);
        return ret != 0 ? ret : escrever(total ? ESCPOS.CORTE_TOTAL : ESCPOS.CORTE_PARCIAL);
    }

    /** ESC p m t1 t2: the pin and the on and off times of the pulse. */
    public int IAbreGaveta(int pino, int ti, int tf) {
        if (ServicoE1.isAberto()) return servico("AbreGaveta", pino, ti, tf);
        if (m8 != null) return m8.IAbreGaveta(pino, ti, tf);
        return comando(ESC, 'p', (byte) pino, (byte) ti, (byte) tf);
    }

    public int IAbreGavetaAltania() {
        if (ServicoE1.isAberto()) return servico("AbreGavetaAltania");
        if (m8 != null) return m8.IAbreGavetaAltania();
        if (imin instanceof InterfaceM11) return ((InterfaceM11) imin).IAbreGavetaAltania();
        return escrever(ESCPOS.ABRE_GAVETA_ALTANIA);
    }

    /** ESC B n t: n beeps of t x 50 ms (the printer keeps its own interval). */
    public int ISinalSonoro(int quantidade, int intervalo, int tempo) {
        if (ServicoE1.isAberto()) return servico("SinalSonoro", quantidade, intervalo, tempo);
        return comando(ESCPOS.SINAL_SONORO[0], ESCPOS.SINAL_SONORO[1], (byte) quantidade, (byte) tempo);
    }

    /** tipo 0..8: UPC-A, UPC-E, EAN-13, EAN-8, Code 39, ITF, Codabar, Code 93, Code 128 ("{A".."{C" first). */
    public int IImpressaoCodigoBarras(int tipo, String dados, int altura, int largura, int hri) {
        if (ServicoE1.isAberto()) return servico("ImpressaoCodigoBarras", tipo, dados, altura, largura, hri);
        if (tipo < 0 || tipo > 8) return -2;
        if (m8 != null) return m8.IImpressaoCodigoBarras(tipo, dados, altura, largura, hri, posicao);
        if (smart != null) return smart.IImpressaoCodigoBarras(tipo, dados, altura, largura, hri, posicao);
        if (imin != null) return imin.IImpressaoCodigoBarras(tipo, dados, altura, largura, hri);
        int ret = comando(GS, 'h', (byte) altura, GS, 'w', (byte) largura, GS, 'H', (byte) (hri >= 1 && hri <= 3 ? hri : 0));
        if (ret != 0) return ret;
        if (bema != null && tipo == 8) {
            ret = bema.imprimeCode128(dados);
            return ret > 0 ? 0 : ret;
        }
        byte[] d = dados.getBytes(StandardCharsets.ISO_8859_1);
        byte[] cmd = Arrays.copyOf(new byte[]{GS, 'k', (byte) (65 + tipo), (byte) d.length}, 4 + d.length);
        System.arraycopy(d, 0, cmd, 4, d.length);
        return escrever(cmd);
    }

    /** tamanho 1..6 (module size), nivel 1..4 (L, M, Q, H). */
    public int IImpressaoQRCode(String dados, int tamanho, int nivel) {
        if (ServicoE1.isAberto()) return servico("ImpressaoQRCode", dados, tamanho, nivel);
        if (tamanho < 1 || tamanho > 6) return -51;
        if (nivel < 1 || nivel > 4) return -52;
        if (dados == null || dados.isEmpty()) return -53;
        // The built-in classes take the level as the ASCII digit '0'..'3'.
        if (m8 != null) return m8.IImpressaoQRCode(dados, tamanho, '0' + nivel - 1, posicao);
        if (smart != null) return smart.IImpressaoQRCode(dados, tamanho, '0' + nivel - 1, posicao);
        if (imin != null) return imin.IImpressaoQRCode(dados, tamanho, '0' + nivel - 1);
        if (bema != null) return bema.imprimeQRCodeBema(dados, tamanho, nivel);
        byte[] d = dados.getBytes(StandardCharsets.UTF_8);
        int n = d.length + 3;
        byte[] cab = {GS, '(', 'k', 4, 0, 49, 65, 50, 0,
                GS, '(', 'k', 3, 0, 49, 67, (byte) tamanho,
                GS, '(', 'k', 3, 0, 49, 69, (byte) (47 + nivel),
                GS, '(', 'k', (byte) n, (byte) (n >> 8), 49, 80, 48};
        return escreverComandoDados(cab, d, new byte[]{GS, '(', 'k', 3, 0, 49, 81, 48});
    }

    /**
     * modo 0 standard / 1 truncated; colunas 0..30 and linhas 0 or 3..90 (0 = automatic);
     * largjanela and largcolunas the module width and row height; nivel 0..8 the error level.
     */
    public int IImpressaoPDF417(int modo, int colunas, int linhas, int largjanela, int largcolunas, int nivel, String dados) {
        if (ServicoE1.isAberto()) return servico("ImpressaoPDF417", modo, colunas, linhas, largjanela, largcolunas, nivel, dados);
        if (modo < 0 || modo > 1 || colunas < 0 || colunas > 30 || linhas < 0 || linhas > 90 || nivel < 0 || nivel > 8) return -2;
        // The built-in classes take (columns, rows, width px, height px, level as ASCII digit, compact).
        int largPx = largjanela * 17 * (Math.max(colunas, 2) + 4);
        int altPx = largcolunas * 3 * Math.max(linhas, 3);
        if (m8 != null) return m8.IImpressaoPDF417(colunas, linhas, largPx, altPx, '0' + nivel, modo, dados, posicao);
        if (smart != null) return smart.IImpressaoPDF417(colunas, linhas, largPx, altPx, '0' + nivel, modo, dados, posicao);
        if (imin != null) return imin.IImpressaoPDF417(colunas, linhas, largPx, altPx, '0' + nivel, modo, dados);
        byte[] d = dados.getBytes(StandardCharsets.ISO_8859_1);
        int n = d.length + 3;
        byte[] cab = {GS, '(', 'k', 3, 0, 48, 65, (byte) colunas,
                GS, '(', 'k', 3, 0, 48, 66, (byte) linhas,
                GS, '(', 'k', 3, 0, 48, 67, (byte) largjanela,
                GS, '(', 'k', 3, 0, 48, 68, (byte) largcolunas,
                GS, '(', 'k', 4, 0, 48, 69, 48, (byte) (48 + nivel),
                GS, '(', 'k', 3, 0, 48, 70, (byte) modo,
                GS, '(', 'k', (byte) n, (byte) (n >> 8), 48, 80, 48};
        return escreverComandoDados(cab, d, new byte[]{GS, '(', 'k', 3, 0, 48, 81, 48});
    }

    private int escreverComandoDados(byte[] cab, byte[] dados, byte[] fim) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cab, 0, cab.length);
        out.write(dados, 0, dados.length);
        out.write(fim, 0, fim.length);
        return escrever(out.toByteArray());
    }

    // Imagens =====================================================================================

    public int IImprimeBitmap(Bitmap bmp) {
        if (ServicoE1.isAberto()) return servico("ImprimeBitmap", bmp);
        if (bmp == null) return -9999;
        if (m8 != null) return m8.IImprimeBitmap(bmp, posicao);
        if (smart != null) return smart.IImprimeBitmap(bmp, posicao);
        if (imin != null) return imin.IImprimeBitmap(bmp);
        return escrever(Utilidades.convertBitmapToESC(bmp));
    }

    public int IImprimeImagem(Bitmap bmp) {
        if (ServicoE1.isAberto()) return servico("ImprimeImagem", bmp);
        return IImprimeBitmap(bmp);
    }

    /** An image file by its path. */
    public int IImprimeImagem(String caminho) {
        if (ServicoE1.isAberto()) return servico("ImprimeImagem", caminho);
        if (caminho == null || !new File(caminho).isFile()) return -9999;
        return IImprimeBitmap(BitmapFactory.decodeFile(caminho));
    }

    /** An image kept in the device's memory: a file relative to the external storage root. */
    public int IImprimeImagemMemoria(String nome, int orientacao) {
        if (ServicoE1.isAberto()) return servico("ImprimeImagemMemoria", nome, orientacao);
        if (m8 != null) return m8.IImprimeImagemMemoria(nome, posicao);
        if (smart != null) return smart.IImprimeImagemMemoria(nome, posicao);
        if (imin != null) return imin.IImprimeImagemMemoria(nome);
        File f = new File(Environment.getExternalStorageDirectory(), nome);
        if (!f.isFile()) return -9999;
        return IImprimeBitmap(BitmapFactory.decodeFile(f.getPath()));
    }

    // Cupons ======================================================================================

    /** The layout class: the built-in printer, or mk for an external one; null when nothing is open. */
    private ImplementacaoAndroid layout() {
        return disp;
    }

    public int IImprimeXMLSAT(String dados, int param) {
        if (ServicoE1.isAberto()) return servico("ImprimeXMLSAT", dados, param);
        if (layout() == null) return -4;
        try {
            return layout().IImprimeXMLSAT(ImplementacaoOBJXMLSAT.TradutorXMLSAT(dados), param);
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
    }

    public int IImprimeXMLCancelamentoSAT(String dados, String assQRCode, int param) {
        if (ServicoE1.isAberto()) return servico("ImprimeXMLCancelamentoSAT", dados, assQRCode, param);
        if (layout() == null) return -4;
        try {
            return layout().IImprimeXMLCancelamentoSAT(ImplementacaoOBJXMLCANCELAMENTO.TradutorXMLCancelamentoSAT(dados), assQRCode, param);
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
    }

    /**
     * indexcsc and csc build the QR code; param is the layout bit set. The header type is the
     * note's emission type (tpEmis): above 1 it is a contingency note.
     */
    public int IImprimeXMLNFCe(String dados, int indexcsc, String csc, int param) {
        if (ServicoE1.isAberto()) return servico("ImprimeXMLNFCe", dados, indexcsc, csc, param);
        if (layout() == null) return -4;
        try {
            ImplementacaoOBJXMLNFCE nfce = new ImplementacaoOBJXMLNFCE(ImplementacaoOBJXMLNFCE.TradutorXMLNFCe(dados).getBytes(StandardCharsets.UTF_8));
            String tpEmis = nfce.getValue((nfce.getProp("nfeProc|NFe|infNFe|Id").isEmpty() ? "NFe|infNFe|" : "nfeProc|NFe|infNFe|") + "ide|tpEmis");
            int tipoCabecalho = tpEmis.isEmpty() ? 1 : Integer.parseInt(tpEmis);
            if (AndroidDevices.ALTANIA_MINIPDVM10.equals(Android.GetModeloDispositivo())) {
                return layout().EnviaDadosNFCeImpressaoM10(nfce, indexcsc, csc, tipoCabecalho, param);
            }
            return layout().EnviaDadosNFCeImpressao(nfce, indexcsc, csc, tipoCabecalho, param);
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
    }

    /** Prints E-HTML: text and control tags as ESC/POS, barcode, QR and image tags as their jobs. */
    public int IImprimeEHTML(String html) {
        if (ServicoE1.isAberto()) return servico("ImprimeDHTML", html);
        ComandosEHTML c = new ComandosEHTML();
        List<String> elementos;
        try {
            elementos = c.obtemElementosEHtml(html);
        } catch (Exception e) {
            e.printStackTrace();
            return -9999;
        }
        int colunas = new dsImpressora().getIDHardwareImpressora(disp != null ? disp.idImpressora : ID_EXTERNA).numColunaA;
        for (String el : elementos) {
            c.iniciarFuncao(el);
            int ret = 0;
            if (c.isQRCode()) {
                ret = IImpressaoQRCode(c.getDadosQRCode(), c.getTamanhoQRCode(), c.getCorrecaoQRCode());
            } else if (c.isBarCode()) {
                ret = IImpressaoCodigoBarras(c.getTipoBarcode(), c.getDadosBarcode(), c.getAlturaBarcode(), c.getLarguraBarcode(), c.getHriBarcode());
            } else if (c.isImage()) {
                ret = IImprimeBitmap(c.getBitmap());
            } else if (c.isController()) {
                ret = escreverTexto(c.tratarTagsController(el, colunas));
            } else if (c.isText(el)) {
                ret = escreverTexto(c.tratarTagsHTML(el));
            }
            if (ret < 0) return ret;
        }
        return 0;
    }

    public int IImprimeCupomTEF(String cupom) {
        if (ServicoE1.isAberto()) return servico("ImprimeCupomTEF", cupom);
        int ret = IImpressaoTexto(cupom, 0, 0, 0);
        return ret != 0 ? ret : IAvancaPapel(avancoSimples);
    }

    // Modo página e layout ========================================================================

    public int IModoPagina() {
        if (ServicoE1.isAberto()) return servico("ModoPagina");
        return comando(ESC, 'L');
    }

    public int IModoPadrao() {
        if (ServicoE1.isAberto()) return servico("ModoPadrao");
        return comando(ESC, 'S');
    }

    public int ILimpaBufferModoPagina() {
        if (ServicoE1.isAberto()) return servico("LimpaBufferModoPagina");
        return comando((byte) 0x18);
    }

    public int IDefineAreaImpressao(int x, int y, int largura, int altura) {
        if (ServicoE1.isAberto()) return servico("DefineAreaImpressao", x, y, largura, altura);
        return comando(ESC, 'W', (byte) x, (byte) (x >> 8), (byte) y, (byte) (y >> 8),
                (byte) largura, (byte) (largura >> 8), (byte) altura, (byte) (altura >> 8));
    }

    public int IDirecaoImpressao(int direcao) {
        if (ServicoE1.isAberto()) return servico("DirecaoImpressao", direcao);
        if (direcao < 0 || direcao > 3) return -2;
        return comando(ESC, 'T', (byte) direcao);
    }

    /** Prints the page and stays in page mode. */
    public int IImprimeModoPagina() {
        if (ServicoE1.isAberto()) return servico("ImprimeModoPagina");
        return comando(ESC, (byte) 0x0C);
    }

    /** Prints the page and returns to standard mode. */
    public int IImprimeMPeRetornaPadrao() {
        if (ServicoE1.isAberto()) return servico("ImprimeMPeRetornaPadrao");
        return comando((byte) 0x0C);
    }

    public int IPosicaoImpressaoHorizontal(int pos) {
        if (ServicoE1.isAberto()) return servico("PosicaoImpressaoHorizontal", pos);
        return comando(ESC, '$', (byte) pos, (byte) (pos >> 8));
    }

    public int IPosicaoImpressaoVertical(int pos) {
        if (ServicoE1.isAberto()) return servico("PosicaoImpressaoVertical", pos);
        return comando(GS, '$', (byte) pos, (byte) (pos >> 8));
    }

    /** 0 left, 1 centre, 2 right: ESC a n, and the alignment the built-in classes give their images. */
    public int IDefinePosicao(int pos) {
        if (ServicoE1.isAberto()) return servico("DefinePosicao", pos);
        if (pos < 0 || pos > 2) return -2;
        posicao = PosicoesImpressao.values()[pos];
        return comando(ESC, 'a', (byte) pos);
    }

    /** GS ( K 2 0 49 n: print density. */
    public int IDefineDensidade(int densidade) {
        if (ServicoE1.isAberto()) return servico("DefineDensidade", densidade);
        return comando(GS, '(', 'K', 2, 0, 49, (byte) densidade);
    }

    /** Paper width in mm (58 or 80) as the printable width GS W in dots. */
    public int IDefineLarguraBobina(int mm) {
        if (ServicoE1.isAberto()) return servico("DefineLarguraBobina", mm);
        int pontos = mm == 80 ? 576 : mm == 58 ? 384 : -1;
        if (pontos < 0) return -2;
        return comando(GS, 'W', (byte) pontos, (byte) (pontos >> 8));
    }

    // Status e dados ==============================================================================

    /** 1 drawer, 2 cover, 3 paper, 4 cutter, 5 all as a bit set. */
    public int IStatusImpressora(int tipo) {
        if (ServicoE1.isAberto()) return servico("StatusImpressora", tipo);
        if (m8 != null) return m8.IStatusImpressora(tipo);
        if (smart != null) return smart.IStatusImpressora(tipo);
        if (imin != null) return imin.IStatusImpressora(tipo);
        if (mk == null) return -4;
        if (tipo < 1 || tipo > 5) return -126;
        return mk.IStatusImpressora(tipo);
    }

    /** M2 devices report their status to the callback. */
    public void StatusM2(Termica.IStatusM2 statusM2) {
        if (imin instanceof ImplementacaoImin && con.getConImin().getImin() != null) {
            con.getConImin().getImin().reportStatus(app.printer.PrinterManager.PrinterType.SPI, statusM2::getStatus);
        }
    }

    /**
     * Sends the first tamanho bytes. With a reply buffer, the printer's answer is read into it and
     * its length goes to retorno.
     */
    public int IDirectIO(byte[] dados, int tamanho, byte[] resposta, RetornoPOS retorno) {
        if (ServicoE1.isAberto()) return servico("DirectIO", dados, tamanho);
        if (dados == null || tamanho < 0 || tamanho > dados.length) return -2;
        if (m8 != null) return m8.IDirectIO(dados, tamanho);
        if (smart != null) return smart.IDirectIO(dados, tamanho);
        if (imin != null) return imin.IDirectIO(dados, tamanho);
        int ret = escrever(Arrays.copyOf(dados, tamanho));
        if (ret != 0 || resposta == null) return ret;
        ret = con.Ler(null);
        if (ret != 0) return ret;
        byte[] lido = Conexao.getPrtData();
        int n = Math.min(lido.length, resposta.length);
        System.arraycopy(lido, 0, resposta, 0, n);
        if (retorno != null) retorno.setValor(n);
        return 0;
    }

    /** The device's serial number; an external printer is asked with GS I 68. */
    public String IGetSerialEquipamento() {
        if (ServicoE1.isAberto()) {
            servico("GetSerialEquipamento");
            return Conexao.getPrtData() == null ? String.valueOf(serviceResult) : new String(Conexao.getPrtData(), StandardCharsets.ISO_8859_1);
        }
        if (disp == null) return String.valueOf(-4);
        if (mk == null) return disp.GetNumeroSerie();
        int ret = comando(GS, 'I', 68);
        if (ret == 0) ret = con.Ler(null);
        if (ret != 0) return String.valueOf(ret);
        // The answer is framed as '_' + text + NUL.
        return new String(Conexao.getPrtData(), StandardCharsets.ISO_8859_1).replaceAll("[_\\x00]", "");
    }

    public String IGetVersaoDLL() {
        return "01.00.00";
    }
}
