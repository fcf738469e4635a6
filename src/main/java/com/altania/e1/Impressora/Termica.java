/*
 * Static front end that forwards printing calls to one ImplementacaoTermica instance and keeps the
 * Android context used to open a connection. setContext or setActivity must first run with a
 * non-null argument, because AbreConexaoImpressora passes the stored application context along.
 * All forwarding methods except GetVersaoDLL and StatusM2 first ask the implementation whether the
 * connection is lost. If it is, they return ERRO_TAMPA_ABERTA, or a fixed text for
 * GetSerialEquipamento, without forwarding. The context, activity reference and flag are static,
 * so the last setter call holds for the whole process.
 */
package com.altania.e1.Impressora;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.altania.e1.Impressora.Impressoras.ImplementacaoTermica;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;

import java.lang.ref.WeakReference;

public class Termica {
    /**
     * Values stored in flag to record the last setter outcome: NULL after a null argument, CONTEXT
     * after setContext, ACTIVITY after setActivity.
     */
    public static final int CONTEXT = 1;
    public static final int NULL = 0;
    public static final int ACTIVITY = 2;
    /**
     * Shared by every caller; each int result is the implementation's code unless the
     * lost-connection guard short-circuits first.
     */
    private static final ImplementacaoTermica imp = new ImplementacaoTermica();
    /**
     * Always an application context, never the Context or Activity passed in, so holding it
     * statically does not keep a screen alive.
     */
    private static Context appContext;
    /**
     * Weak so a finished Activity can still be garbage collected, after which get() yields null.
     */
    private static WeakReference<Activity> activityRef;
    private static int flag = NULL;
    /**
     * Value -2023, returned in place of the forwarded result whenever isConnectionLost() reports
     * true.
     */
    @Deprecated
    private static final int ERRO_TAMPA_ABERTA = -2023;


    /**
     * Returns 0 in every case. A null argument only resets flag to NULL; appContext and
     * activityRef keep what earlier calls stored, so getContext may still return a previous
     * context.
     */
    public static int setContext(Context mycontext) {
        if (mycontext != null) {
            appContext = mycontext.getApplicationContext();
            flag = CONTEXT;
        } else {
            flag = NULL;
        }

        return 0;
    }

    public static int setActivity(Activity activity) {
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
            // Also stores the application context, so AbreConexaoImpressora has a context after
            // setActivity alone.
            appContext = activity.getApplicationContext();
            flag = ACTIVITY;
        } else {
            flag = NULL;
        }

        return 0;
    }

    /**
     * Reports only the latest setter outcome; for example, setActivity(a) then setContext(null)
     * gives 0 although a context is still held.
     */
    public static int getFlag() {
        return flag;
    }

    /**
     * Prefers the stored application context, consults the activity reference only when appContext
     * is null, and returns null when neither yields a context.
     */
    public static Context getContext() {
        if (appContext != null) {
            return appContext;
        } else if (activityRef != null && activityRef.get() != null) {
            return activityRef.get().getApplicationContext();
        } else {
            return null;
        }
    }

    public static Activity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    public static int InicializaImpressora() {
        // Checked before forwarding, so initialisation is skipped while the connection is flagged
        // as lost.
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IInicializaImpressora();
    }

    public static int AbreConexaoImpressora(int tipo, String modelo, String conexao, int param) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        // appContext stays null until a setter receives a non-null argument; in that case null is
        // what reaches the implementation.
        return imp.IAbreConexaoImpressora(appContext, tipo, modelo, conexao, param);
    }

    public static int FechaConexaoImpressora() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IFechaConexaoImpressora();
    }

    public static int AvancaPapel(int linhas) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IAvancaPapel(linhas);
    }

    public static int AbreGaveta(int t1, int t2, int t3) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IAbreGaveta(t1, t2, t3);
    }

    public static int AbreGavetaAltania() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IAbreGavetaAltania();
    }

    /**
     * Corte and CorteTotal share ICorte and differ only in the boolean: false here, true in
     * CorteTotal.
     */
    public static int Corte(int avanco) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.ICorte(avanco, false);
    }

    public static int CorteTotal(int avanco) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.ICorte(avanco, true);
    }

    public static int ImpressaoTexto(String dados, int pos, int stilo, int tamfonte) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImpressaoTexto(dados, pos, stilo, tamfonte);
    }

    public static int ImpressaoCodigoBarras(int tipo, String dados, int alt, int larg, int pos) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImpressaoCodigoBarras(tipo, dados, alt, larg, pos);
    }

    public static int ImprimeBitmap(Bitmap bmp) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeBitmap(bmp);
    }

    /**
     * The SAT, NFCe and TEF calls hand the raw document string to the implementation; no parsing
     * happens in this class.
     */
    public static int ImprimeXMLSAT(String dados , int param) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeXMLSAT(dados,param);
    }

    public static int ImprimeXMLCancelamentoSAT(String dados , String assQRCode , int param) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeXMLCancelamentoSAT(dados,assQRCode,param);
    }
    
    public static int ImprimeXMLNFCe(String XMLNota, int ParamPosicao, String URL, int NumeroCopias) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeXMLNFCe(XMLNota, ParamPosicao, URL, NumeroCopias);
    }

    public static int ModoPagina() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IModoPagina();
    }

    public static int ModoPadrao() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IModoPadrao();
    }

    public static int ImprimeImagemMemoria(String nome,int orientacao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeImagemMemoria(nome,orientacao);
    }

    /**
     * One of two ImprimeImagem overloads: this one passes an image name, and the one further down
     * passes a Bitmap.
     */
    public static int ImprimeImagem(String nomeImagem) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeImagem(nomeImagem);
    }

    public static int SinalSonoro(int quantidade, int intervalo, int tempo) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.ISinalSonoro(quantidade, intervalo, tempo);
    }

    public static int PosicaoImpressaoHorizontal(int pos) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IPosicaoImpressaoHorizontal(pos);
    }

    public static int PosicaoImpressaoVertical(int pos) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IPosicaoImpressaoVertical(pos);
    }

    public static int ImprimeEHTML(String msgHTML) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeEHTML(msgHTML);
    }

    public static int DefinePosicao(int pos) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IDefinePosicao(pos);
    }

    public static int DefineDensidade(int densidade) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IDefineDensidade(densidade);
    }

    public static int DirecaoImpressao(int direcao) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IDirecaoImpressao(direcao);
    }

    public static int DefineLarguraBobina(int param) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IDefineLarguraBobina(param);
    }

    public static int LimpaBufferModoPagina() {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.ILimpaBufferModoPagina();
    }

    public static int DefineAreaImpressao(int posX, int posY, int largura, int altura){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IDefineAreaImpressao(posX, posY, largura, altura);
    }

    public static int ImprimeMPeRetornaPadrao(){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeMPeRetornaPadrao();
    }
    /////////////////// TEF
    public static int ImprimeCupomTEF(final String cupomTEF) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeCupomTEF(cupomTEF);
    }
    /////////////////// Serial
    public static String GetSerialEquipamento() {
        // Because this method returns a String, the guard yields the text ERRO TAMPA ABERTA
        // instead of the numeric code, and callers must compare strings to detect it.
        if (imp.isConnectionLost()) return "ERRO TAMPA ABERTA";
        return imp.IGetSerialEquipamento();
    }
    /////////////////// DLL Version
    public static String GetVersaoDLL(){
        // No lost-connection check, so the version string is returned even when other calls would
        // short-circuit.
        return imp.IGetVersaoDLL();
    }

    /**
     * The status query is itself guarded: while the connection is flagged lost it returns
     * ERRO_TAMPA_ABERTA for any tipo instead of forwarding.
     */
    public static int StatusImpressora(int tipo){
        if(imp.isConnectionLost())
            return ERRO_TAMPA_ABERTA;
        return imp.IStatusImpressora(tipo);
    }

    public static int DirectIO(byte[] dados, int tamDados) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        // Send-only form: it passes null for both the reply buffer and the RetornoPOS, so no
        // response can be read here; the four-argument DirectIO supplies them.
        return imp.IDirectIO(dados,tamDados,null,null);
    }
    public static int ImpressaoQRCode(String data, int tamanho, int nivelCorrecao){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImpressaoQRCode(data,tamanho,nivelCorrecao);
    }
    public static int ImpressaoPDF417(int modo,int colunas,int linhas,int largjanela,int largcolunas,int nivelcorrecao,String dados){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImpressaoPDF417(modo,colunas,linhas,largjanela,largcolunas,nivelcorrecao,dados);
    }
    @Deprecated
    public static void StatusM2(IStatusM2 statusM2){
        // Not guarded by isConnectionLost; the callback is handed on, and when getStatus runs is
        // decided by the implementation.
        imp.StatusM2(statusM2);
    }

    /**
     * Has a single abstract method, so a lambda can be passed to StatusM2.
     */
    @FunctionalInterface
    @Deprecated
    public interface IStatusM2{
        @Deprecated
        void getStatus(int status);
    }

    public static int ImprimeModoPagina(){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeModoPagina();
    }
    /**
     * Same guard as the name-based overload, but the image is taken from the given Bitmap.
     */
    public static int  ImprimeImagem(Bitmap bmp){
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        return imp.IImprimeImagem(bmp);
    }
    public static int DirectIO(byte[] dados, int tamDados, byte[] respostaStatus, RetornoPOS Retorno) {
        if (imp.isConnectionLost()) return ERRO_TAMPA_ABERTA;
        // The caller supplies respostaStatus and Retorno, which are passed through unchanged
        // alongside the outgoing bytes.
        return imp.IDirectIO(dados,tamDados,respostaStatus,Retorno);
    }

}
