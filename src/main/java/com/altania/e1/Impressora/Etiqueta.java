/*
 * Static facade in which each public method passes its arguments to one ImplementacaoEtiqueta
 * instance built at class load and returns that call's result unchanged. All callers therefore
 * share that single instance and any state it keeps. Two call styles sit side by side. Methods
 * taking Modelo, Valor and Conector (or Ip, Porta and nOP) carry connection details on every call.
 * Overloads with an Etiqueta or Impressora suffix, and the Gerar and Set methods, take none.
 * Public names do not always match the forwarded name; for example, ImprimeEtiqueta calls
 * Imprime() and StatusMemoriaImpressora calls MemoryStatus.
 */
package com.altania.e1.Impressora;

import android.content.Context;

import com.altania.e1.Impressora.Impressoras.ImplementacaoEtiqueta;

public class Etiqueta {
    /**
     * Created once when the class loads; every method below forwards to this same object.
     */
    private static final ImplementacaoEtiqueta et = new ImplementacaoEtiqueta();

    /**
     * Kept for compatibility only: it ignores ctx entirely and always returns 0, so no context
     * reaches the forwarded instance through this class.
     */
    @Deprecated
    public static int setContext(Context ctx){return 0;}

    /**
     * Modelo, Valor, Conector and flag are passed through untouched and the int result is returned
     * as is; the matching FechaConexao takes no arguments.
     */
    public static int AbreConexao(int Modelo, String Valor, String Conector, int flag) {
        return et.AbreConexao(Modelo, Valor, Conector, flag);
    }

    public static int DespejarArquivo(int Modelo, String Valor, String Conector, int flag, String filePath) {
        return et.DespejarArquivo(Modelo, Valor, Conector, flag, filePath);
    }

    public static int FechaConexao() {
        return et.FechaConexao();
    }

    public static int Limpa(int Modelo) {
        return et.Limpa(Modelo);
    }

    /**
     * Takes Copias where the other connection-style calls take flag; ImprimeEtiqueta below is the
     * argument-free variant.
     */
    public static int Imprime(int Modelo, String Valor, String Conector, int Copias) {
        return et.Imprime(Modelo, Valor, Conector, Copias);
    }

    /**
     * The public name differs from the target: this reaches the no-argument Imprime overload, not
     * the four-argument one above.
     */
    public static int ImprimeEtiqueta() {
        return et.Imprime();
    }

    public static int SetSymbolASD(int Modelo, String Valor, String Conector, int flag, int Symbol) {
        return et.SetSymbolASD(Modelo, Valor, Conector, flag, Symbol);
    }

    /**
     * Returns an int array rather than a single code; cmd with cmdLen is the outgoing data, and
     * bRetorno with max is the reply buffer handed on.
     */
    public static int[] DirectIO(int nModelo, String Valor, String Conector, int Copias, byte[] cmd, int cmdLen,
                                 byte[] bRetorno, int max) {
        // The trailing false is fixed here, so callers of this class cannot choose the other value
        // of that last parameter.
        return et.DirectIO(nModelo, Valor, Conector, Copias, cmd, cmdLen, bRetorno, max, false);
    }

    public static int LimpaMemoria(int Modelo, String Valor, String Conector, int flag) {
        return et.LimpaMemoria(Modelo, Valor, Conector, flag);
    }

    public static int Feed(int Modelo, String Valor, String Conector, int flag) {
        return et.Feed(Modelo, Valor, Conector, flag);
    }

    public static int Reset(int Modelo, String Valor, String Conector, int flag) {
        return et.Reset(Modelo, Valor, Conector, flag);
    }

    public static int SetAlturaGap(int Modelo, String Valor, String Conector, int flag, int Altura) {
        return et.SetAlturaGap(Modelo, Valor, Conector, flag, Altura);
    }

    public static int SetTipoTransferencia(int Modelo, String Valor, String Conector, int flag, int Tipo) {
        return et.SetTipoTransferencia(Modelo, Valor, Conector, flag, Tipo);
    }

    /**
     * The Gerar methods take only their numeric values and text, with no connection arguments, and
     * forward the positional valorN arguments in the same order.
     */
    public static int GerarLinha(int valor1, int valor2, int valor3, int valor4) {
        return et.GerarLinha(valor1, valor2, valor3, valor4);
    }

    public static int GerarBox(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6) {
        return et.GerarBox(valor1, valor2, valor3, valor4, valor5, valor6);
    }

    public static int GerarTexto(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6, String texto) {
        return et.GerarTexto(valor1, valor2, valor3, valor4, valor5, valor6, texto);
    }

    public static int GerarTextoCourier(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6, String texto) {
        return et.GerarTextoCourier(valor1, valor2, valor3, valor4, valor5, valor6, texto);
    }

    public static int GerarTextoASD(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6, String texto) {
        return et.GerarTextoASD(valor1, valor2, valor3, valor4, valor5, valor6, texto);
    }

    public static int GerarImagem(int valor1, int valor2, String img) {
        return et.GerarImagem(valor1, valor2, img);
    }

    public static int GerarQRCodeAuto(int valor1, int valor2, int valor3, int valor4, String texto) {
        return et.GerarQRCodeAuto(valor1, valor2, valor3, valor4, texto);
    }

    /**
     * Ten numbers, then the text, passed in order; this class does not detect swapped arguments.
     */
    public static int GerarQRCodeManual(int valor1, int valor2, int valor3, int valor4, int valor5,
                                        int valor6, int valor7, int valor8, int valor9, int valor10, String texto) {
        return et.GerarQRCodeManual(valor1, valor2, valor3, valor4, valor5, valor6, valor7, valor8, valor9, valor10, texto);
    }

    public static int GerarMaxiCode(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6, int valor7,
                                    String texto) {
        return et.GerarMaxiCode(valor1, valor2, valor3, valor4, valor5, valor6, valor7, texto);
    }

    public static int GerarPDF417(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6,
                                  int valor7, int valor8, int valor9, int valor10, String texto) {
        return et.GerarPDF417(valor1, valor2, valor3, valor4, valor5, valor6, valor7, valor8, valor9, valor10, texto);
    }

    public static int GerarDataMatrix(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6,
                                      String texto) {
        return et.GerarDataMatrix(valor1, valor2, valor3, valor4, valor5, valor6, texto);
    }

    /**
     * Unlike the other Gerar methods, the text here is followed by one more number, valor8, which
     * is forwarded last.
     */
    public static int GerarBarCode1D(int valor1, int valor2, int valor3, int valor4, int valor5, int valor6,
                                     int valor7, String texto, int valor8) {
        return et.GerarBarCode1D(valor1, valor2, valor3, valor4, valor5, valor6, valor7, texto, valor8);
    }

    public static int GerarDataBar(int TModo, int Modelo, int Largura, int Coluna, int Linha, int Rot, int Alt,
                                   String txtBarras, String txtLegend) {
        return et.GerarDataBar(TModo, Modelo, Largura, Coluna, Linha, Rot, Alt, txtBarras, txtLegend);
    }

    public static int GerarDataBarExpanded(int TModo, int TLargura, int Coluna, int Linha, int Rot, int Alt, int Seg,
                                           String txtBarras, String txtLegend) {
        return et.GerarDataBarExpanded(TModo, TLargura, Coluna, Linha, Rot, Alt, Seg, txtBarras, txtLegend);
    }

    /**
     * Each single-value Set method forwards one int and returns the result; this class performs no
     * range check.
     */
    public static int SetVelImpressao(int valor) {
        return et.SetVelImpressao(valor);
    }

    public static int SetBackfeed(int valor) {
        return et.SetBackfeed(valor);
    }

    public static int SetCalor(int valor) {
        return et.SetCalor(valor);
    }

    public static int SetMirror(int valor) {
        return et.SetMirror(valor);
    }

    public static int SetMedidas(int valor) {
        return et.SetMedidas(valor);
    }

    public static int SetTamPixel(int xTam, int yTam) {
        return et.SetTamPixel(xTam, yTam);
    }

    public static int SetCortarZero(int nZero) {
        return et.SetCortarZero(nZero);
    }

    public static int SetPrintStPos(int nStPos) {
        return et.SetPrintStPos(nStPos);
    }

    public static int SetLength(int valor) {
        return et.SetLength(valor);
    }

    public static int SetQtde(int Qtde) {
        return et.SetQtde(Qtde);
    }

    /**
     * Connection-style serial setting; SetBaudrateEtiqueta takes the same four line values without
     * connection arguments.
     */
    public static int SetBaudrate(int Modelo, String Valor, String Conector, int flag, int Speed,
                                  int Parity, int Data, int Stop) {
        return et.SetBaudrate(Modelo, Valor, Conector, flag, Speed, Parity, Data, Stop);
    }

    public static int Teste(int Modelo, String Valor, String Conector, int Acao) {
        return et.Teste(Modelo, Valor, Conector, Acao);
    }

    public static int SetModoContinuo(int flag) {
        return et.SetModoContinuo(flag);
    }

    public static int SetSensor(int Sensor) {
        return et.SetSensor(Sensor);
    }

    /**
     * Reaches the no-argument Feed overload; Feed above carries connection arguments.
     */
    public static int FeedEtiqueta() {
        return et.Feed();
    }

    /**
     * Both image senders forward to EnviaImagem overloads: this one with nModelo, nOP and the
     * image path and name, and the next one adding Ip, Porta, Espera and Timeout.
     */
    public static int EnviaImagemImpressora(int nModelo, int nOP, String ImgPath, String ImgName) {
        return et.EnviaImagem(nModelo, nOP, ImgPath, ImgName);
    }

    public static int ExcluiImagemImpressora(int nModelo, String Nome) {
        return et.ExcluiImagem(nModelo, Nome);
    }

    public static int EnviaImagem(int nModelo, String Ip, String Porta, int nOP, int Espera, int Timeout,
                                  String ImgPath, String ImgName) {
        return et.EnviaImagem(nModelo, Ip, Porta, nOP, Espera, Timeout, ImgPath, ImgName);
    }

    public static int ExcluiImagem(int nModelo, String Ip, String Porta, int nOP, int Espera, String Nome) {
        return et.ExcluiImagem(nModelo, Ip, Porta, nOP, Espera, Nome);
    }

    /**
     * Reset, LimpaMemoria, Teste and Status each exist twice. The suffixed or renamed public
     * method calls the argument-free overload, and the plain name calls the one with connection
     * arguments.
     */
    public static int ResetEtiqueta() {
        return et.Reset();
    }

    public static int LimpaMemoriaImpressora() {
        return et.LimpaMemoria();
    }

    /**
     * Takes a single modelo; LimpaModulo below takes Modelo and nModelo plus Ip, Porta and nOP.
     */
    public static int LimpaModuloImpressora(int modelo) {
        return et.LimpaModulo(modelo);
    }

    public static int LimpaModulo(int Modelo, String Ip, String Porta, int nOP, int nModelo) {
        return et.LimpaModulo(Modelo, Ip, Porta, nOP, nModelo);
    }

    public static int TesteImpressao() {
        return et.Teste();
    }

    /**
     * Returns a String rather than an int code, as do the StatusEPL, Status, GetVersaoDLL and
     * memory status methods.
     */
    public static String StatusImpressora() {
        return et.Status();
    }

    public static String StatusEPLImpressora() {
        return et.StatusEPL();
    }

    public static int SetOffsetLinha(int valor) {
        return et.SetOffsetLinha(valor);
    }

    public static int SetOffsetColuna(int valor) {
        return et.SetOffsetColuna(valor);
    }

    public static int SetAlturaGapEtiqueta(int Altura) {
        return et.SetAlturaGap(Altura);
    }

    public static int SetLogicImgMode(int valor) {
        return et.SetLogicImgMode(valor);
    }

    public static int SetSymbolASDEtiqueta(int Symbol) {
        return et.SetSymbolASD(Symbol);
    }

    public static String StatusEPL(int Modelo, String Ip, String Porta, int nOP) {
        return et.StatusEPL(Modelo, Ip, Porta, nOP);
    }

    public static String Status(int Modelo, String Ip, String Porta, int nOP) {
        return et.Status(Modelo, Ip, Porta, nOP);
    }

    public static String GetVersaoDLL() {
        return et.GetVersaoDLL();
    }

    /**
     * Forwards nStatus to MemoryStatus; the MemoryStatus method below adds connection arguments.
     */
    public static String StatusMemoriaImpressora(int nStatus) {
        return et.MemoryStatus(nStatus);
    }

    public static String MemoryStatus(int Modelo, String Ip, String Porta, int nOP, int nStatus) {
        return et.MemoryStatus(Modelo, Ip, Porta, nOP, nStatus);
    }

    /**
     * Short forms of SetTipoTransferencia and SetBaudrate without connection arguments.
     */
    public static int SetTipoTransferenciaEtiqueta(int Tipo) {
        return et.SetTipoTransferencia(Tipo);
    }

    public static int SetBaudrateEtiqueta(int Speed, int Parity, int Data, int Stop) {
        return et.SetBaudrate(Speed, Parity, Data, Stop);
    }

}
