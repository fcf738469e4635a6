package com.altania.e1.Pagamento;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import br.com.setis.interfaceautomacao.Operacoes;
import br.com.setis.interfaceautomacao.Personalizacao;

import com.altania.e1.Pagamento.Controller.TipoImpressao;

/** 
 * Classe facilitadora, responsável pela API apresentar retornos simples ao caller, como ser
 * utilizar por IDHs, valores strings ou int.
 * Ocorrências de erros são representados por retornos de -1 e Sucesso zero.
 */
public class AltaniaPayIDH {
    /**
     * String codes returned by the setters. configuraCupomPersonalizado instead returns the int 0
     * or -1 from AltaniaPay.
     */
    private static final String SUCESS = "0";
    private static final String ERROR = "-1";

    private static final String TAG = "AltaniaPayIDH";

    /**
     * Must be set through setActivity before any transaction call. Until then, a null context is
     * passed to AltaniaPay.
     */
    private static Context myContext;

    /**
     * Single shared instance: settings made through any static setter apply to every later call.
     */
    public static final AltaniaPay elginpay = new AltaniaPay();

    // variáveis de controle de threads

    private static volatile boolean bRespostaOk = false;
    /**
     * bRespostaOk and Resposta are shared by all blocking calls, so only one transaction may be
     * waiting at a time. A second concurrent call would take the first one's reply.
     */
    private static String Resposta = "";

    /**
     * Bound to the main looper, so replies are delivered on the main thread. The blocking methods
     * must therefore be called from another thread, because spinning on the main thread keeps
     * handleMessage from ever running.
     */
    private static Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {

            // obj must be a String. Any other type throws ClassCastException here, and bRespostaOk
            // is not set.
            Resposta = (String) inputMessage.obj;
            bRespostaOk = true;
        }
    };

    // Loop verificador.

    private static boolean aguardarRetorno() {
        // Spins without sleeping until handleMessage sets bRespostaOk, then clears the flag so the
        // next call waits for a new reply. It returns only after a message arrives and then always
        // returns true.
        boolean continuar = true;

        // espera ativa até o handler sinalizar a resposta

        while (continuar) {
            // Se a resposta chegou, é hora de sair do Loop.

            if (bRespostaOk == true) {
                continuar = false;
                bRespostaOk = false;
                break;
            }

        }
        // true - signal que a mensagem foi processada retornando True para seguir
        // fluxo
        return true;
    }

    /**
     * <p>
     * Função facilitadora. Permite passar um caminho local de imagem,e com base
     * nessa imagem ele irá realizar a impressão correspondente.
     * </p>
     *
     * @param path - Caminho para o arquivo de imagem.
     * @return SUCESS(0) ou ERROR(-1)
     */
    public static int configuraCupomPersonalizado(String path) {
        Utils.logarEntrada(TAG, "configuraCupomPersonalizado");

        int ret = elginpay.configuraCupomPersonalizado(path);

        logarRetorno("configuraCupomPersonalizado", String.valueOf(ret));

        return ret;
    }

    /**
     * O método retorna o campo idTransação cadastrado pelo merchant.
     *
     * @return String - idTransação informado ou um valor aleatório, caso não seja informado.
     */
    public static String getIdTransacao() {
        Utils.logarEntrada(TAG, "getIdTransacao");

        String ret = elginpay.getIdTransacao();

        logarRetorno("getIdTransacao", ret);

        return ret;
    }

    /**
     * O método retorna a pdv atual do aplicativo.
     *
     * @return String - Última pdv ou vazio, caso não seja informado.
     */
    public static String getPdv() {
        Utils.logarEntrada(TAG, "getPdv");

        String ret = elginpay.getPdv();

        logarRetorno("getPdv", ret);

        return ret;
    }

    /**
     * O método retorna a configuração atual para o cupom fiscal
     *
     * @return int - Ordinal do tipo de impressão configurado
     */
    public static int getTipoImpressao(){
        Utils.logarEntrada(TAG, "getTipoImpressao");

        // Returned as the enum ordinal, the same number setTipoImpressao accepts.
        int ret = elginpay.getTipoImpressao().ordinal();

        logarRetorno("getTipoImpressao", String.valueOf(ret));

        return ret;
    }

    /**
     * A função iniciaCancelamentoVenda despacha uma requisição para a APP solicitando
     * o cancelamento de uma venda.
     *
     * @param valor - Valor do cancelamento.
     * @param referenciaLocal - Referencia local.
     * @param dataHoraTransacao - Data da transação que será cancelada, no formato DD/MM/AAAA HH:MM:SS ou DD/MM/AAAA.
     *
     * @return Resposta da transação
     */
    public static String iniciaCancelamentoVenda(String valor, String referenciaLocal, String dataHoraTransacao) {
        Utils.logarEntrada(TAG, "iniciaCancelamentoVenda");

        // Cleared before the request starts, so a reply left over from an earlier call is not
        // taken as this one's answer. Clearing after starting could erase a reply the handler has
        // already delivered.
        bRespostaOk = false;

        elginpay.iniciaCancelamentoVenda(valor, referenciaLocal, dataHoraTransacao, myContext, myHandler);
        String ret = "-1";

        if(aguardarRetorno()){
            ret = Resposta;
        }

        logarRetorno("iniciaCancelamentoVenda", ret);

        return ret;
    }

    /**
     * A função método de solicitação de uma operação administrativa.
     *
     * @return Resposta da operação
     */
    public static String iniciaOperacaoAdministrativa() {
        Utils.logarEntrada(TAG, "iniciaOperacaoAdministrativa");

        bRespostaOk = false;

        boolean respostaOk = true;

        elginpay.iniciaOperacaoAdministrativa(myContext, myHandler);

        while(respostaOk){
            if(aguardarRetorno()){
                respostaOk = false;
                break;
            }
        }

        String ret = Resposta;

        logarRetorno("iniciaOperacaoAdministrativa", ret);

        return ret;
    }

    /**
     * O método inicia uma transação de venda com o valor total informado.
     *
     * @param valor - Valor da venda.
     *
     * @return Resposta da transação
     */
    public static String iniciaVenda(String valor) {
        Utils.logarEntrada(TAG, "iniciaVenda");

        bRespostaOk = false;

        elginpay.iniciaVenda(valor, myContext, myHandler);

        String ret = "-1";

        if(aguardarRetorno()){
            ret = Resposta;
        }

        logarRetorno("iniciaVenda", ret);

        return ret;
    }

    /**
     * O método tem como finalidade a venda de um produto com cartão de crédito, onde é possível definir
     * se o pagamento será a vista, com juros do emissor ou sem juros do emissor. Os dados a serem informados
     * é o valor da compra e a opção escolhida.
     *
     * @param valor          - Valor de compra.
     * @param metodoPgmto    - Método de pagamento, a vista - 1, parcelado pelo banco emissor - 2, parcelado
     *                       pelo estabelecimento - 3.
     * @param numeroParcelas - Número de parcelas, necessário quando o pagamento for parcelado pelo
     *                       emissor ou pelo estabelecimento.
     *
     * @return Resposta da transação
     */
    public static String iniciaVendaCredito(String valor, int metodoPgmto, int numeroParcelas) {
        Utils.logarEntrada(TAG, "iniciaVendaCredito");

        bRespostaOk = false;

        String ret = "-1";

        // If metodoPgmto is not 1 to 3, AltaniaPay returns without starting a transaction and posts
        // nothing to myHandler, so there is no reply to wait for.
        if (metodoPgmto >= 1 && metodoPgmto <= 3) {
            elginpay.iniciaVendaCredito(valor, metodoPgmto, numeroParcelas, myContext, myHandler);

            if(aguardarRetorno()){
                ret = Resposta;
            }
        }

        logarRetorno("iniciaVendaCredito", ret);

        return ret;
    }

    /**
     * O método inicia uma venda com cartão de débito.
     * O dado a ser informado é o valor da compra.
     *
     * @param valor - Valor de compra.
     *
     * @return Resposta da transação
     */
    public static String iniciaVendaDebito(String valor) {
        Utils.logarEntrada(TAG, "iniciaVendaDebito");

        bRespostaOk = false;

        elginpay.iniciaVendaDebito(valor, myContext, myHandler);

        String ret = "-1";

        if(aguardarRetorno()){
            ret = Resposta;
        }

        logarRetorno("iniciaVendaDebito", ret);

        return ret;
    }

    /**
     * Retorna o campo habilita / desabilita a adição dos dados de cupom fiscal fornecido pelo app
     * @return  true - Impressão de dados do cupom ativo ou habilitado
     *          false - Impressão de dados do cupom inativo ou desabilitado
     */
    public static boolean isColetarInfoCupomFiscal(){
        Utils.logarEntrada(TAG, "isColetarInfoCupomFiscal");

        boolean ret = elginpay.isColetarInfoCupomFiscal();

        logarRetorno("isColetarInfoCupomFiscal", new Boolean(ret).toString());

        return ret;
    }

    /**
    * Logar o retorno no LogCat para folhegar chamadas.
    *
    * @param nomeMetodo - Nome do método que foi chamado para o retorno.
    * @param retorno - Resposta do método que foi chamado.
     */
    private static void logarRetorno(String nomeMetodo, String retorno) {
        StringBuilder mensagem = new StringBuilder();

        mensagem.append("Retorno - ");
        mensagem.append(nomeMetodo);
        mensagem.append(" : ");
        mensagem.append(retorno);

        Log.i(TAG, mensagem.toString());
    }

    /**
     * Seta a activity que será utilizada internamente para as chamadas.
     * @param activity - Context da activity.
     */
    public static void setActivity(Activity activity) {
        // Any Activity is stored as a plain Context and used for every later transaction call.
        AltaniaPayIDH.myContext = activity;
    }

    /**
     * <p>
     * Habilita / desabilita a coleta de informações do cupom fiscal.
     * </p>
     *
     * @param coletarInfoCupomFiscal - Habilita a impressão de dados do cupom fiscal,
     *                               caso elas estejam habilitadas
     *
     * @return SUCESS(0)
     */
    public static String setColetarInfoCupomFiscal(boolean coletarInfoCupomFiscal) {
        Utils.logarEntrada(TAG, "setColetarInfoCupomFiscal");

        elginpay.setColetarInfoCupomFiscal(coletarInfoCupomFiscal);

        String ret = SUCESS;

        logarRetorno("setColetarInfoCupomFiscal", ret);

        return ret;
    }

    /**
    * Define id transação que será utilizada para as vendas.
    *
    * @param idTransacao - id  que será utilizada. Definida pelo merchant.
    *
    * @return SUCESS(0)
     */
    public static String setIdTransacao(String idTransacao) {
        Utils.logarEntrada(TAG, "setIdTransacao");

        elginpay.setIdTransacao(idTransacao);

        String ret = SUCESS;

        logarRetorno("setIdTransacao", ret);

        return ret;
    }

    /**
     * Define pdv que será utilizado para as vendas.
     *
     * @param pdv String - Pdv do merchant.
     *
     * @return SUCESS(0)
     */
    public static String setPdv(String pdv) {
        Utils.logarEntrada(TAG, "setPdv");

        elginpay.setPdv(pdv);

        String ret = SUCESS;

        logarRetorno("setPdv", ret);

        return ret;
    }

    /**
     *
     * @param valor Integer - Ordinal do tipo de impressão a ser utilizado.
     *
     * @return SUCESS(0) ou ERROR(-1)
     */
    public static String setTipoImpressao(int valor) {
        Utils.logarEntrada(TAG, "setTipoImpressao");

        String ret = ERROR;

        // Valid ordinals run from 0 to values().length - 1. With three values, 0 to 2 are
        // accepted, while 3 or -1 return ERROR and leave the setting unchanged.
        int max = TipoImpressao.values().length-1;

        if (valor >= 0 && valor <= max){
            TipoImpressao tipoImpressao = TipoImpressao.obtemTipoImpressao(valor);

            elginpay.setTipoImpressao(tipoImpressao);

            ret = SUCESS;
        }

        logarRetorno("setTipoImpressao", ret);

        return ret;
    }

    // Métodos de Customização
    
    /**
     * Define as cores de personalização dos apps.
     *
     * @return SUCESS(0)
     */
    public static String setPersonalizacao(String nomeEstabelecimento, String corFonteToolbar, String corFonte, String corFonteTeclado, String corFundoToolbar, String corFundoTela,
                                           String corTeclaLiberadaTeclado, String corFundoTeclado, String corTextoCaixaEdicao, String corSeparadorMenu) {
        Utils.logarEntrada(TAG, "setPersonalizacao");

        Personalizacao.Builder builder = new Personalizacao.Builder();

        // nomeEstabelecimento e corFonteToolbar não são repassados ao builder
        builder.informaCorFonte(corFonte);
        builder.informaCorFonteTeclado(corFonteTeclado);
        builder.informaCorFundoToolbar(corFundoToolbar);
        builder.informaCorFundoTela(corFundoTela);
        builder.informaCorTeclaLiberadaTeclado(corTeclaLiberadaTeclado);
        builder.informaCorFundoTeclado(corFundoTeclado);
        builder.informaCorTextoCaixaEdicao(corTextoCaixaEdicao);
        builder.informaCorSeparadorMenu(corSeparadorMenu);

        Personalizacao personalizacao = builder.build();

        elginpay.setPersonalizacao(personalizacao);

        String ret = SUCESS;

        logarRetorno("setPersonalizacao", ret);

        return ret;
    }

   /**
     * Inicia uma operação a partir do seu código.
     * @param op O tipo de operação deve ser enviado a partir do formato Inteiro, convertendo em um tipo de operação enumerado disponível.
     * @return Resposta da operação ou ERROR(-1)
     */
    public static String iniciaOperacaoAdministrativa(int op) {
        Utils.logarEntrada(TAG, "iniciaOperacaoAdministrativa");

        String ret = ERROR;

        // op must lie between 0 and the number of Operacoes values minus one. Anything else
        // returns ERROR without starting an operation or waiting for a reply.
        int max = Operacoes.values().length-1;

        if (op >= 0 && op <= max){
            bRespostaOk = false;

            Operacoes operacoes = Operacoes.obtemOperacao(op);

            boolean respostaOk = true;

            elginpay.iniciaOperacaoAdministrativa(operacoes, myContext, myHandler);

            while(respostaOk){
                if(aguardarRetorno()){
                    respostaOk = false;
                    break;
                }
            }

            ret =  Resposta;
        }

        logarRetorno("iniciaOperacaoAdministrativa", ret);

        return ret;
    }
}
