package com.altania.e1.Impressora.Impressoras;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Servico.ServicoE1;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;

/**
 * Label printer in DPL (the label language of PPLA-class printers). A label is composed with the
 * Gerar* calls, one field record each, "a b c d eee ffff gggg data": a rotation 1-4, b font or
 * symbology, c and d width and height multipliers, eee size or height, ffff row, gggg column. The
 * Set* calls without connection arguments are kept and sent with the next label: system commands
 * (STX) before it, format commands inside it. Imprime sends STX L, the settings, the records, the
 * quantity (Q) and E. The forms that take Modelo, Valor (address: host, USB model, MAC or serial
 * path) and Conector (a TCP port number, "USB", "BT" or "SERIAL") open that link when none is open,
 * act at once and close it again. StatusEPL asks in EPL (^ee), the only call named after another
 * language. While the E1 service is open, the calls that ServicoE1.Etiqueta wraps go to the
 * service instead, as getJSON or getDelimitado text, and the answer is kept for ServicoE1.
 */
public class ImplementacaoEtiqueta {
    private static final String STX = "\u0002", SOH = "\u0001", CR = "\r";
    private final Conexao con = new Conexao();
    private int serviceResult = -9999;
    private final StringBuilder campos = new StringBuilder();
    private final LinkedHashMap<String, String> sistema = new LinkedHashMap<>();
    private final LinkedHashMap<String, String> formato = new LinkedHashMap<>();
    private int qtde = 1;
    private int comprimento = 0;

    public ImplementacaoEtiqueta() {
    }

    public int getServiceResult() {
        return serviceResult;
    }

    // ---------------------------------------------------------------- E1 service

    private String servicoTexto(String funcao, Object... valores) {
        RetornoPOS rp = new RetornoPOS();
        byte[] resposta = ServicoE1.EnviarComando(ServicoE1.MODULO_ETIQUETA, funcao, rp, valores);
        if (rp.getValor() < 0) {
            serviceResult = rp.getValor();
            return String.valueOf(serviceResult);
        }
        Conexao.setPrtData(resposta);
        serviceResult = 0;
        return new String(resposta, StandardCharsets.UTF_8);
    }

    private int servico(String funcao, Object... valores) {
        servicoTexto(funcao, valores);
        return serviceResult;
    }

    // ---------------------------------------------------------------- link

    public int AbreConexao(int Modelo, String Valor, String Conector, int flag) {
        String c = Conector == null ? "" : Conector.toUpperCase();
        switch (c) {
            case "USB":
                return con.Abrir(null, Conexao.CONEXAO_USB, Valor, "", 0);
            case "BT":
                return con.Abrir(null, Conexao.CONEXAO_BLUETOOTH, "", Valor, 0);
            case "SERIAL":
                return con.Abrir(null, Conexao.CONEXAO_SERIAL, Valor, "", flag);
            default:
                if (!c.matches("\\d+")) return -2;
                return con.Abrir(null, Conexao.CONEXAO_TCP_IP, "", Valor, Integer.parseInt(c));
        }
    }

    public int FechaConexao() {
        return con.Fechar();
    }

    /** 1 when it opened the link itself, 0 when one was open, or the error of the open. */
    private int abreSeFechada(int Modelo, String Valor, String Conector) {
        if (Conexao.getTipo() != Conexao.SEM_CONEXAO) return 0;
        int r = AbreConexao(Modelo, Valor, Conector, 0);
        return r == 0 ? 1 : r;
    }

    private int naConexao(int Modelo, String Valor, String Conector, java.util.function.IntSupplier acao) {
        int a = abreSeFechada(Modelo, Valor, Conector);
        if (a < 0) return a;
        int r = acao.getAsInt();
        if (a == 1) con.Fechar();
        return r;
    }

    private String naConexaoTexto(int Modelo, String Valor, String Conector,
                                  java.util.function.Supplier<String> acao) {
        int a = abreSeFechada(Modelo, Valor, Conector);
        if (a < 0) return String.valueOf(a);
        String r = acao.get();
        if (a == 1) con.Fechar();
        return r;
    }

    private int enviar(byte[] dados) {
        int r = con.Escrever(dados);
        return r < 0 ? r : 0;
    }

    private int enviar(String comando) {
        return enviar(comando.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Sends a query and returns the answer when entende accepts it, else the error as text. */
    private String consulta(String comando, String entende) {
        int r = enviar(comando);
        if (r == 0) r = con.Ler(new byte[0]);
        if (r < 0) return String.valueOf(r);
        String resposta = new String(Conexao.getPrtData(), StandardCharsets.ISO_8859_1).trim();
        return resposta.matches(entende) ? resposta : String.valueOf(-9999);
    }

    private static byte[] le(String caminho) {
        try {
            return Files.readAllBytes(new File(caminho).toPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------- composing and printing

    private static char mult(int n) {
        return (char) (n < 10 ? '0' + n : 'A' + n - 10);
    }

    private int campo(int rot, String tipo, int c, int d, String eee, int linha, int coluna, String dados) {
        campos.append(rot).append(tipo).append(mult(c)).append(mult(d)).append(eee)
                .append(String.format("%04d%04d", linha, coluna)).append(dados).append(CR);
        return 0;
    }

    public int GerarLinha(int linha, int coluna, int largura, int altura) {
        if (ServicoE1.isAberto()) return servico("GerarLinha", linha, coluna, largura, altura);
        return campo(1, "X", 1, 1, "000", linha, coluna, String.format("l%04d%04d", largura, altura));
    }

    public int GerarBox(int linha, int coluna, int largura, int altura, int espessuraH, int espessuraV) {
        if (ServicoE1.isAberto())
            return servico("GerarBox", linha, coluna, largura, altura, espessuraH, espessuraV);
        return campo(1, "X", 1, 1, "000", linha, coluna,
                String.format("b%04d%04d%04d%04d", largura, altura, espessuraH, espessuraV));
    }

    public int GerarTexto(int rot, int fonte, int multH, int multV, int linha, int coluna, String texto) {
        if (ServicoE1.isAberto()) return servico("GerarTexto", rot, fonte, multH, multV, linha, coluna, texto);
        return campo(rot, String.valueOf(mult(fonte)), multH, multV, "000", linha, coluna, texto);
    }

    public int GerarTextoCourier(int rot, int multH, int multV, int tamanho, int linha, int coluna, String texto) {
        if (ServicoE1.isAberto())
            return servico("GerarTextoCourier", rot, multH, multV, tamanho, linha, coluna, texto);
        return campo(rot, "9", multH, multV, String.format("C%02d", tamanho), linha, coluna, texto);
    }

    public int GerarTextoASD(int rot, int multH, int multV, int tamanho, int linha, int coluna, String texto) {
        if (ServicoE1.isAberto())
            return servico("GerarTextoASD", rot, multH, multV, tamanho, linha, coluna, texto);
        return campo(rot, "9", multH, multV, String.format("A%02d", tamanho), linha, coluna, texto);
    }

    /** Prints an image stored in the printer (EnviaImagem) by its name. */
    public int GerarImagem(int linha, int coluna, String nome) {
        if (ServicoE1.isAberto()) return servico("GerarImagem", linha, coluna, nome);
        return campo(1, "Y", 1, 1, "000", linha, coluna, nome);
    }

    /** QR code, model 2, level M, automatic data mode: "2,MA,data". */
    public int GerarQRCodeAuto(int rot, int tamanho, int linha, int coluna, String texto) {
        if (ServicoE1.isAberto()) return servico("GerarQRCodeAuto", rot, tamanho, linha, coluna, texto);
        return campo(rot, "W1d", tamanho, tamanho, "000", linha, coluna, "2,MA," + texto);
    }

    /**
     * QR code: "model,level mode mask version,character mode data"; level 0-3 is L M Q H, mode 0
     * automatic (A) or 1 manual (M), character mode 0-3 is N A B K.
     */
    public int GerarQRCodeManual(int nivel, int tamanho, int modo, int rot, int modelo, int mascara,
                                 int caractere, int coluna, int linha, int versao, String texto) {
        if (ServicoE1.isAberto())
            return servico("GerarQRCodeManual", nivel, tamanho, modo, rot, modelo, mascara, caractere, coluna,
                    linha, versao, texto);
        return campo(rot, "W1d", tamanho, tamanho, "000", linha, coluna, String.format("%d,%c%c%d%02d,%c%s",
                modelo, "LMQH".charAt(nivel), modo == 0 ? 'A' : 'M', mascara, versao, "NABK".charAt(caractere),
                texto));
    }

    /** MaxiCode: "mode,postal code,country,service class,data". */
    public int GerarMaxiCode(int coluna, int linha, int modo, int rot, int classe, int pais, int cep, String texto) {
        if (ServicoE1.isAberto())
            return servico("GerarMaxiCode", coluna, linha, modo, rot, classe, pais, cep, texto);
        return campo(rot, "u", 0, 0, "000", linha, coluna,
                String.format("%d,%09d,%03d,%03d,%s", modo, cep, pais, classe, texto));
    }

    /**
     * PDF417: eee is the row height; the data starts with F (normal) or T (truncated), the security
     * level, the aspect ratio, the rows (00 automatic) and the columns.
     */
    public int GerarPDF417(int linha, int rot, int multH, int truncado, int multV, int altura, int coluna,
                           int proporcao, int seguranca, int colunas, String texto) {
        if (ServicoE1.isAberto())
            return servico("GerarPDF417", linha, rot, multH, truncado, multV, altura, coluna, proporcao, seguranca,
                    colunas, texto);
        return campo(rot, "z", multH, multV, String.format("%03d", altura), linha, coluna,
                String.format("%c%d%02d00%02d%s", truncado == 0 ? 'F' : 'T', seguranca, proporcao, colunas, texto));
    }

    /** DataMatrix: eee is the ECC level (200 for ECC 200). */
    public int GerarDataMatrix(int rot, int ecc, int multV, int multH, int linha, int coluna, String texto) {
        if (ServicoE1.isAberto()) return servico("GerarDataMatrix", rot, ecc, multV, multH, linha, coluna, texto);
        return campo(rot, "W1c", multH, multV, String.format("%03d", ecc), linha, coluna, texto);
    }

    /**
     * 1D barcode: tipo 0-15 picks the symbology A Code 39, B UPC-A, C UPC-E, D Interleaved 2 of 5,
     * E Code 128, F EAN-13, G EAN-8, H HBIC, I Codabar, J I2of5 with check digit, K Plessey,
     * L I2of5 with bearer bars, M and N UPC add-ons, O Code 93, Q GS1-128; in lower case when hri
     * is 0 (no human-readable text). c is the wide bar, d the narrow bar, eee the height.
     */
    public int GerarBarCode1D(int rot, int tipo, int larga, int estreita, int altura, int linha, int coluna,
                              String texto, int hri) {
        if (ServicoE1.isAberto())
            return servico("GerarBarCode1D", rot, tipo, larga, estreita, altura, linha, coluna, texto, hri);
        if (tipo < 0 || tipo > 15) return -9999;
        String id = String.valueOf("ABCDEFGHIJKLMNOQ".charAt(tipo));
        return campo(rot, hri == 0 ? id.toLowerCase() : id, larga, estreita, String.format("%03d", altura),
                linha, coluna, texto);
    }

    /**
     * GS1 DataBar: type 0-4 is O omnidirectional, T truncated, S stacked, M stacked omnidirectional,
     * L limited, then the mode, the barcode data and, after '|', the composite part.
     */
    public int GerarDataBar(int TModo, int Modelo, int Largura, int Coluna, int Linha, int Rot, int Alt,
                            String txtBarras, String txtLegend) {
        if (ServicoE1.isAberto())
            return servico("GerarDataBar", TModo, Modelo, Largura, Coluna, Linha, Rot, Alt, txtBarras, txtLegend);
        if (Modelo < 0 || Modelo > 4) return -9999;
        return campo(Rot, "W1k", Largura, Largura, String.format("%03d", Alt), Linha, Coluna,
                "OTSML".charAt(Modelo) + String.valueOf(TModo) + txtBarras + "|" + txtLegend);
    }

    /** GS1 DataBar Expanded (E): the mode, the segments per row, the data and the composite part. */
    public int GerarDataBarExpanded(int TModo, int TLargura, int Coluna, int Linha, int Rot, int Alt, int Seg,
                                    String txtBarras, String txtLegend) {
        if (ServicoE1.isAberto())
            return servico("GerarDataBarExpanded", TModo, TLargura, Coluna, Linha, Rot, Alt, Seg, txtBarras,
                    txtLegend);
        return campo(Rot, "W1k", TLargura, TLargura, String.format("%03d", Alt), Linha, Coluna,
                "E" + TModo + String.format("%02d", Seg) + txtBarras + "|" + txtLegend);
    }

    private int imprime(int copias) {
        StringBuilder s = new StringBuilder();
        for (String c : sistema.values()) s.append(STX).append(c).append(CR);
        s.append(STX).append("L").append(CR);
        for (String c : formato.values()) s.append(c).append(CR);
        s.append(campos).append(String.format("Q%04d", copias)).append(CR).append("E").append(CR);
        int r = enviar(s.toString());
        if (r == 0) campos.setLength(0);
        return r;
    }

    public int Imprime() {
        return imprime(qtde);
    }

    public int Imprime(int Modelo, String Valor, String Conector, int Copias) {
        if (ServicoE1.isAberto()) return servico("Imprime", Modelo, Valor, Conector, Copias);
        return naConexao(Modelo, Valor, Conector, () -> imprime(Copias));
    }

    /** Drops the label being composed and the settings kept for it. */
    public int Limpa(int Modelo) {
        if (ServicoE1.isAberto()) return servico("Limpa", Modelo);
        campos.setLength(0);
        sistema.clear();
        formato.clear();
        qtde = 1;
        return 0;
    }

    // ---------------------------------------------------------------- settings kept for the next label

    public int SetVelImpressao(int valor) {
        if (ServicoE1.isAberto()) return servico("SetVelImpressao", valor);
        formato.put("P", "P" + (char) ('A' + valor));
        return 0;
    }

    public int SetBackfeed(int valor) {
        if (ServicoE1.isAberto()) return servico("SetBackfeed", valor);
        sistema.put("f", String.format("f%03d", valor));
        return 0;
    }

    public int SetCalor(int valor) {
        if (ServicoE1.isAberto()) return servico("SetCalor", valor);
        formato.put("H", String.format("H%02d", valor));
        return 0;
    }

    public int SetMirror(int valor) {
        if (ServicoE1.isAberto()) return servico("SetMirror", valor);
        if (valor != 0) formato.put("M", "M"); else formato.remove("M");
        return 0;
    }

    /** 0 inches, otherwise metric. */
    public int SetMedidas(int valor) {
        if (ServicoE1.isAberto()) return servico("SetMedidas", valor);
        formato.put("m", valor == 0 ? "n" : "m");
        return 0;
    }

    public int SetTamPixel(int xTam, int yTam) {
        if (ServicoE1.isAberto()) return servico("SetTamPixel", xTam, yTam);
        formato.put("D", "D" + mult(xTam) + mult(yTam));
        return 0;
    }

    /** Slashed zero. */
    public int SetCortarZero(int nZero) {
        if (ServicoE1.isAberto()) return servico("SetCortarZero", nZero);
        if (nZero != 0) formato.put("z", "z"); else formato.remove("z");
        return 0;
    }

    public int SetPrintStPos(int nStPos) {
        if (ServicoE1.isAberto()) return servico("SetPrintStPos", nStPos);
        sistema.put("O", String.format("O%04d", nStPos));
        return 0;
    }

    public int SetLength(int valor) {
        if (ServicoE1.isAberto()) return servico("SetLength", valor);
        comprimento = valor;
        sistema.put("M", String.format("M%04d", valor));
        return 0;
    }

    public int SetQtde(int Qtde) {
        if (ServicoE1.isAberto()) return servico("SetQtde", Qtde);
        qtde = Qtde;
        return 0;
    }

    /** Continuous media of the length given by SetLength; 0 goes back to gap/mark sensing. */
    public int SetModoContinuo(int flag) {
        if (ServicoE1.isAberto()) return servico("SetModoContinuo", flag);
        sistema.put("c", String.format("c%04d", flag != 0 ? comprimento : 0));
        return 0;
    }

    /** 0 transmissive (gap) sensor, otherwise reflective (mark). */
    public int SetSensor(int Sensor) {
        if (ServicoE1.isAberto()) return servico("SetSensor", Sensor);
        sistema.put("sensor", Sensor == 0 ? "e" : "r");
        return 0;
    }

    public int SetOffsetLinha(int valor) {
        if (ServicoE1.isAberto()) return servico("SetOffsetLinha", valor);
        formato.put("R", String.format("R%04d", valor));
        return 0;
    }

    public int SetOffsetColuna(int valor) {
        if (ServicoE1.isAberto()) return servico("SetOffsetColuna", valor);
        formato.put("C", String.format("C%04d", valor));
        return 0;
    }

    /** Field attribute: 1 XOR, 2 transparent, 3 opaque, 5 inverse. */
    public int SetLogicImgMode(int valor) {
        if (ServicoE1.isAberto()) return servico("SetLogicImgMode", valor);
        formato.put("A", "A" + valor);
        return 0;
    }

    public int SetSymbolASD(int Symbol) {
        formato.put("y", String.format("yS%02d", Symbol));
        return 0;
    }

    public int SetAlturaGap(int Altura) {
        sistema.put("KcGH", String.format("KcGH%03d", Altura));
        return 0;
    }

    /** 0 direct thermal, otherwise thermal transfer (ribbon). */
    public int SetTipoTransferencia(int Tipo) {
        sistema.put("KcMT", "KcMT" + (Tipo == 0 ? 'D' : 'T'));
        return 0;
    }

    /** Parity 0 none, 1 odd, 2 even. */
    public int SetBaudrate(int Speed, int Parity, int Data, int Stop) {
        sistema.put("KcBR", String.format("KcBR%d,%c,%d,%d", Speed, "NOE".charAt(Parity), Data, Stop));
        return 0;
    }

    // ---------------------------------------------------------------- settings sent at once

    public int SetSymbolASD(int Modelo, String Valor, String Conector, int flag, int Symbol) {
        if (ServicoE1.isAberto()) return servico("SetSymbolASD", Modelo, Valor, Conector, flag, Symbol);
        return naConexao(Modelo, Valor, Conector, () -> enviar(STX + String.format("yS%02d", Symbol) + CR));
    }

    public int SetAlturaGap(int Modelo, String Valor, String Conector, int flag, int Altura) {
        if (ServicoE1.isAberto()) return servico("SetAlturaGap", Modelo, Valor, Conector, flag, Altura);
        return naConexao(Modelo, Valor, Conector, () -> enviar(STX + String.format("KcGH%03d", Altura) + CR));
    }

    public int SetTipoTransferencia(int Modelo, String Valor, String Conector, int flag, int Tipo) {
        if (ServicoE1.isAberto()) return servico("SetTipoTransferencia", Modelo, Valor, Conector, flag, Tipo);
        return naConexao(Modelo, Valor, Conector, () -> enviar(STX + "KcMT" + (Tipo == 0 ? 'D' : 'T') + CR));
    }

    public int SetBaudrate(int Modelo, String Valor, String Conector, int flag, int Speed, int Parity, int Data,
                           int Stop) {
        if (ServicoE1.isAberto())
            return servico("SetBaudrate", Modelo, Valor, Conector, flag, Speed, Parity, Data, Stop);
        return naConexao(Modelo, Valor, Conector, () -> enviar(STX
                + String.format("KcBR%d,%c,%d,%d", Speed, "NOE".charAt(Parity), Data, Stop) + CR));
    }

    // ---------------------------------------------------------------- printer commands

    public int Feed() {
        return enviar(STX + "F");
    }

    public int Feed(int Modelo, String Valor, String Conector, int flag) {
        if (ServicoE1.isAberto()) return servico("Feed", Modelo, Valor, Conector, flag);
        return naConexao(Modelo, Valor, Conector, this::Feed);
    }

    public int Reset() {
        return enviar(SOH + "#");
    }

    public int Reset(int Modelo, String Valor, String Conector, int flag) {
        if (ServicoE1.isAberto()) return servico("Reset", Modelo, Valor, Conector, flag);
        return naConexao(Modelo, Valor, Conector, this::Reset);
    }

    /** Clears every memory module. */
    public int LimpaMemoria() {
        return enviar(STX + "Q");
    }

    public int LimpaMemoria(int Modelo, String Valor, String Conector, int flag) {
        if (ServicoE1.isAberto()) return servico("LimpaMemoria", Modelo, Valor, Conector, flag);
        return naConexao(Modelo, Valor, Conector, this::LimpaMemoria);
    }

    /** Clears one memory module: 0 is module A, 1 B, ... */
    public int LimpaModulo(int modulo) {
        return enviar(STX + "q" + (char) ('A' + modulo));
    }

    public int LimpaModulo(int Modelo, String Valor, String Conector, int flag, int modulo) {
        if (ServicoE1.isAberto()) return servico("LimpaModulo", Modelo, Valor, Conector, flag, modulo);
        return naConexao(Modelo, Valor, Conector, () -> LimpaModulo(modulo));
    }

    /** Prints the configuration label. */
    public int Teste() {
        return enviar(STX + "Z");
    }

    /** Acao 0 prints the configuration label, otherwise the print quality label. */
    public int Teste(int Modelo, String Valor, String Conector, int Acao) {
        if (ServicoE1.isAberto()) return servico("Teste", Modelo, Valor, Conector, Acao);
        return naConexao(Modelo, Valor, Conector, () -> Acao == 0 ? Teste() : enviar(STX + "T"));
    }

    /** Stores an image file in module A + nOP, as BMP, PCX or IMG by its extension. */
    public int EnviaImagem(int nModelo, int nOP, String ImgPath, String ImgName) {
        byte[] img = le(ImgPath);
        if (img == null) return -9999;
        String ext = ImgPath.toLowerCase();
        char tipo = ext.endsWith(".bmp") ? 'B' : ext.endsWith(".pcx") ? 'P' : 'I';
        byte[] cab = (STX + "I" + (char) ('A' + nOP) + tipo + ImgName + CR).getBytes(StandardCharsets.ISO_8859_1);
        byte[] cmd = new byte[cab.length + img.length];
        System.arraycopy(cab, 0, cmd, 0, cab.length);
        System.arraycopy(img, 0, cmd, cab.length, img.length);
        return enviar(cmd);
    }

    /** As above, then waits Espera ms (at most Timeout) while the printer stores it. */
    public int EnviaImagem(int nModelo, String Ip, String Porta, int nOP, int Espera, int Timeout, String ImgPath,
                           String ImgName) {
        if (ServicoE1.isAberto())
            return servico("EnviaImagem", nModelo, Ip, Porta, nOP, Espera, Timeout, ImgPath, ImgName);
        return naConexao(nModelo, Ip, Porta, () -> {
            int r = EnviaImagem(nModelo, nOP, ImgPath, ImgName);
            try {
                Thread.sleep(Math.max(0, Math.min(Espera, Timeout)));
            } catch (InterruptedException e) {
                return -179;
            }
            return r;
        });
    }

    /** Deletes a stored image from module A. */
    public int ExcluiImagem(int nModelo, String Nome) {
        return enviar(STX + "xAG" + Nome + CR);
    }

    public int ExcluiImagem(int nModelo, String Ip, String Porta, int nOP, int Espera, String Nome) {
        if (ServicoE1.isAberto()) return servico("ExcluiImagem", nModelo, Ip, Porta, nOP, Espera, Nome);
        return naConexao(nModelo, Ip, Porta, () -> enviar(STX + "x" + (char) ('A' + nOP) + "G" + Nome + CR));
    }

    /** Sends a file to the printer as it is. */
    public int DespejarArquivo(int Modelo, String Valor, String Conector, int flag, String filePath) {
        if (ServicoE1.isAberto()) return servico("DespejarArquivo", Modelo, Valor, Conector, flag, filePath);
        byte[] dados = le(filePath);
        if (dados == null) return -9999;
        return naConexao(Modelo, Valor, Conector, () -> enviar(dados));
    }

    /**
     * Sends cmdLen bytes of cmd and, when bRetorno is given, reads the answer into it (at most
     * max bytes). Returns {code, bytes read}. A link it opened itself stays open only when
     * manterAberta is true.
     */
    public int[] DirectIO(int nModelo, String Valor, String Conector, int flag, byte[] cmd, int cmdLen,
                          byte[] bRetorno, int max, boolean manterAberta) {
        int a = abreSeFechada(nModelo, Valor, Conector);
        if (a < 0) return new int[]{a, 0};
        int r = enviar(java.util.Arrays.copyOf(cmd, cmdLen));
        int n = 0;
        if (r == 0 && bRetorno != null && max > 0) {
            r = con.Ler(new byte[0]);
            if (r == 0) {
                n = Math.min(Math.min(max, bRetorno.length), Conexao.getPrtData().length);
                System.arraycopy(Conexao.getPrtData(), 0, bRetorno, 0, n);
            }
        }
        if (a == 1 && !manterAberta) con.Fechar();
        return new int[]{r, n};
    }

    // ---------------------------------------------------------------- answers read back

    /**
     * SOH A: eight Y/N flags (interpreter busy, paper out, ribbon out, printing batch, busy
     * printing, paused, label presented, reserved).
     */
    public String Status() {
        return consulta(SOH + "A", "[YN]{8}");
    }

    public String Status(int Modelo, String Ip, String Porta, int nOP) {
        if (ServicoE1.isAberto()) return servicoTexto("Status", Modelo, Ip, Porta, nOP);
        return naConexaoTexto(Modelo, Ip, Porta, this::Status);
    }

    /** EPL ^ee: the two-digit error status. */
    public String StatusEPL() {
        return consulta("^ee\r\n", "\\d{2}");
    }

    public String StatusEPL(int Modelo, String Ip, String Porta, int nOP) {
        if (ServicoE1.isAberto()) return servicoTexto("StatusEPL", Modelo, Ip, Porta, nOP);
        return naConexaoTexto(Modelo, Ip, Porta, this::StatusEPL);
    }

    /** STX W: the files in memory of a kind (0 fonts, 1 graphics, 2 labels, 3 all) and the free bytes. */
    public String MemoryStatus(int nStatus) {
        if (nStatus < 0 || nStatus > 3) return String.valueOf(-9999);
        return consulta(STX + "W" + "FGLX".charAt(nStatus), "(?s).*AVAILABLE BYTES: *\\d+");
    }

    public String MemoryStatus(int Modelo, String Ip, String Porta, int nOP, int nStatus) {
        if (ServicoE1.isAberto()) return servicoTexto("MemoryStatus", Modelo, Ip, Porta, nOP, nStatus);
        return naConexaoTexto(Modelo, Ip, Porta, () -> MemoryStatus(nStatus));
    }

    public String GetVersaoDLL() {
        if (ServicoE1.isAberto()) return servicoTexto("GetVersaoDLL");
        return Termica.GetVersaoDLL();
    }
}
