package com.altania.e1.Pagamento;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import br.com.setis.interfaceautomacao.Cartoes;
import br.com.setis.interfaceautomacao.EntradaTransacao;
import br.com.setis.interfaceautomacao.Financiamentos;
import br.com.setis.interfaceautomacao.Operacoes;
import br.com.setis.interfaceautomacao.Personalizacao;

import com.altania.e1.Pagamento.Controller.AltaniaPayController;
import com.altania.e1.Pagamento.Controller.TipoImpressao;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * A classe AltaniaPay tem por finalidade fornecer o meio de acesso para os apps do merchant, possibilitando o acesso para financiamentos, 
 * pagamentos a créditos e débitos e a administração do e1.
 */
public class AltaniaPay {

    private final String TAG = "AltaniaPay";

	/**
	 * Receipt image passed to every transaction started through iniciarTransacao. It is null until
	 * configuraCupomPersonalizado or setBitmap succeeds. The deprecated methods that build their
	 * own controller never pass it.
	 */
	private Bitmap bitmap = null;
	/**
	 * Shared generator behind getIdTransacao. The deprecated methods create their own Random
	 * instead.
	 */
	private Random r = new Random();
	/**
	 * Empty means no merchant id was set. In that case getIdTransacao draws a fresh random id on
	 * every call.
	 */
	private String idTransacao = "";
    private String pdv = "";
    private boolean coletarInfoCupomFiscal = false;
    private TipoImpressao tipoImpressao = TipoImpressao.IMPRESSAO_PADRAO;
    /**
     * Stays null until setPersonalizacao is called, and is handed to every controller as it
     * stands.
     */
    private Personalizacao personalizacao;
    
    
    /**
     * Common start path: builds the controller and passes it the current receipt, print and pdv
     * settings before starting it. Fields changed on this object after start only reach the next
     * transaction.
     */
    private void iniciarTransacao(EntradaTransacao entrada, Handler handler, Context context) {
		AltaniaPayController controller = new AltaniaPayController(entrada, personalizacao,
                handler, context);
		
        controller.setColetarInfoCupomFiscal(isColetarInfoCupomFiscal());
        controller.setTipoImpressao(getTipoImpressao());
        // The id is read back from entrada rather than from getIdTransacao. With no merchant id,
        // every getIdTransacao call draws a new random number, so the controller would carry a
        // different id than the EntradaTransacao.
        controller.setIdTransacao(entrada.obtemIdTransacaoAutomacao());
        controller.setBitmap(getBitmap());
        controller.setPdv(getPdv());
        // Called after all setters so the controller already holds every setting when its thread
        // begins.
        controller.start();
    }

    /**
     * <p>
     * A função tem como objetivo personalizar o cupom fiscal gerado pelo
     * pagamento. O usuário poderá definir uma imagem personalizada que será
     * impressa em todos os cupons gerados pelo app. Utiliza uma String com o
     * caminho personalizado.
     * </p>
     *
     * @param caminho - Caminho para o arquivo de imagem a ser utilizado.
     * @return 0 - Personalização efetuada
     * -1 - Erro na personalização 
     */
    public int configuraCupomPersonalizado(String caminho) {
        Log.i(TAG, "configuraCupomPersonalizado: Entrada da função.");
        Log.i(TAG, "Parâmetros : caminhoImagem(" + caminho + ")");

        // caminho must be non-null. new File(null) throws NullPointerException here, outside the
        // try, so it is not turned into -1.
        File imageFile = new File(caminho);
        Log.i(TAG, "Parâmetros : GETPATH(" + imageFile.getPath() + ")");
        Log.i(TAG, "Parâmetros : EXISTE A IMAGEM ?(" + imageFile.exists() + ")");

        Bitmap bitmap;
        if (imageFile.exists()) {
            try {                
                // decodeFile returns null instead of throwing when the file is not a decodable
                // image. The null check below routes that case into the same catch and -1 result
                // as other failures.
                bitmap = BitmapFactory.decodeFile(imageFile.getPath());                
                
                if (bitmap == null) {
                    throw new Exception("OBJETO BITMAP É NULO");
                }
                
                // Delegates to the Bitmap overload, which stores the image. It cannot return -1
                // here because bitmap is non-null.
                configuraCupomPersonalizado(bitmap);
                Log.i(TAG, "Cupom configurado com sucesso");
                return 0;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }

        Log.i(TAG, "Não foi possível realizar a configuração do cupom personalizado ");

        // Reached when the file does not exist or decoding failed. Any previously configured
        // bitmap is kept.
        return -1;
    }

    /**
     * <p>
     * A função tem como objetivo personalizar o cupom fiscal gerado pelo pagamento. O usuário poderá definir uma imagem personalizada que será impressa
     * em todos os cupons de venda gerados pelo sistema.
     * O usuário deve informar a imagem em um objeto do tipo Bitmap.
     * </p>
     *
     * @param bitmap - Bitmap
     * @return 0 - Personalização efetuada
     * -1 - Erro na personalização
     */
    public int configuraCupomPersonalizado(Bitmap bitmap) {
        Log.i(TAG, "configuraCupomPersonalizado: Entrada da função.");
        
        // A null bitmap is rejected and leaves the current receipt image unchanged.
        if(bitmap != null ){
            setBitmap(bitmap);
            Log.i(TAG, "Cupom configurado com sucesso");
            return 0;
        }
        Log.i(TAG, "Não foi possível realizar a configuração do cupom personalizado ");
       return -1;
    }
    
    /**
     * 
     * @return Bitmap - Objeto bitmap da imagem.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Retorna o campo idTransação
     * @return (String) - idTransação informado pelo merchant ou um valor aleatório, caso não tenha sido informado
     */
    public String getIdTransacao() {
        // Only an exact empty string triggers the random id; a null set through setIdTransacao is
        // returned as null. nextInt(999999) yields 0 to 999998 without padding, e.g. "4217". Each
        // call draws anew, so two calls in a row usually give different ids.
        if ("".equals(idTransacao)) {
            return String.valueOf(r.nextInt(999999));
        } else {
            return idTransacao;
        }
    }

    /**
     * Retorna o campo pdv
     * @return (String) - pdv
     */
    public String getPdv() {
        return pdv;
    }

    /**
     * Retorna a configuração impressão
     * @return TipoImpressao - tipo de impressao
     */
    public TipoImpressao getTipoImpressao() {
        return tipoImpressao;
    }
    
    /**
     * O método tem como finalidade o processamento da opção Crédito do sistema, onde é possível definir se o pagamento será
     * a vista, com juros do emissor ou sem juros do emissor. Os dados a serem informados é o valor da compra e a opção escolhida.
     * @deprecated Método substituído por iniciaVendaCredito
     * 
     * @param valor - Valor de compra com um ponto flutuante.
     * @param metodoPgmto - Método de pagamento: 0 - a vista, 1 - parcelado pelo banco emissor, 2 - parcelado pelo estabelecimento.
     * @param ctxt - ctxt context da Tela.
     * @param handler - Handler que será utilizador para troca de mensagens entre as Threads
     */
    @Deprecated
    public void inciarPagamentoCredito(String valor, int metodoPgmto, Context ctxt,  Handler handler) {

        // Deprecated variant. metodoPgmto is 0-based here (0 à vista, 1 emissor, 2
        // estabelecimento), unlike iniciaVendaCredito, and no installment count is sent. The
        // controller receives no bitmap, pdv, print type or fiscal-coupon flag.
        valor = Utils.retiraPontoVirgula(valor);

        Random r = new Random();

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, String.valueOf(r.nextInt(999999)));
        entradaTransacao.informaValorTotal(valor.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_CREDITO);

        switch (metodoPgmto) {
            case 0:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.A_VISTA);
                break;
            case 1:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_EMISSOR);
                break;
            case 2:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_ESTABELECIMENTO);
                break;
            default:
                // An unknown code only shows a toast and returns. No controller is created, so the
                // handler never receives a message for this call.
                Toast.makeText(ctxt, "Tipo financiamento indefinido, refaça a operação",
                        Toast.LENGTH_LONG).show();
                return;
        }

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, personalizacao,
                handler, ctxt);
        controller.start(); //Finalmente inicia a Thread de fato.
    }

    /**
     * A função iniciaCancelamentoVenda despacha uma requisição para a APP solicitando o cancelamento de uma venda.
     * 
     * @param valor - Valor do cancelamento
     * @param ref - Referencia local.
     * @param dataHoraTransacao - Data da transação que será cancelada, no formato DD/MM/AAAA HH:MM:SS ou DD/MM/AAAA.
     * @param ctxt - ctxt - Contexto da Tela
     * @param handler - Handler que será utilizador para troca de mensagens entre as Threads
     */
    public void iniciaCancelamentoVenda(String valor, final String ref, String dataHoraTransacao, Context ctxt, Handler handler) {
        Log.i(TAG, "iniciaCancelamentoVenda: " + valor + ", " + ref + ", " + dataHoraTransacao);
        valor = Utils.retiraPontoVirgula(valor);

        Date dataHoraTransacaoDate = null;
        // The full timestamp pattern must be tried first. SimpleDateFormat.parse reads from the
        // start and ignores trailing text, so "dd/MM/yyyy" would also accept a value with a time
        // part and silently drop the time. Both formats are lenient by default, so day 32 of a
        // month rolls over into the next month instead of failing.
        SimpleDateFormat formatoTs = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        try {
            dataHoraTransacaoDate = formatoTs.parse(dataHoraTransacao);
        } catch (ParseException e) {
            formatoTs = new SimpleDateFormat("dd/MM/yyyy");

            try {
                dataHoraTransacaoDate = formatoTs.parse(dataHoraTransacao);
            } catch (ParseException e2) {
                Log.e(TAG, "iniciaCancelamentoVenda: Erro no parser da data");
                Log.e(TAG, "iniciaCancelamentoVenda: " + e2.getMessage());

                e.printStackTrace();
            }
        }

        // If neither format matched, dataHoraTransacaoDate is still null and the cancellation is
        // sent without an original date.
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.CANCELAMENTO,
                getIdTransacao());
        entradaTransacao.informaValorTotal(valor.trim());
        entradaTransacao.informaDataHoraTransacaoOriginal(dataHoraTransacaoDate);
        
        // informaRefLocal may be missing from the interface library loaded at runtime, which
        // surfaces as NoSuchMethodError. The cancellation then goes ahead without the local
        // reference.
        try {
            entradaTransacao.informaRefLocal(ref);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "iniciaCancelamentoVenda: Erro para informar ref", e);
            Log.i(TAG, "iniciaCancelamentoVenda: Atualize a biblioteca InterfaceAutomacao para v2.0.0.9");
        }
        
        iniciarTransacao(entradaTransacao, handler, ctxt);
    }
    
    /**
     * A função iniciar uma operação administrativa.
     *
     * @param context - Contexto da tela.
     * @param handler - Handler que será utilizado para troca de mensagens entre as Threads.
     */
    public void iniciaOperacaoAdministrativa(Context context, Handler handler) {
    	Log.i(TAG, "iniciaOperacaoAdministrativa: Entrada da função.");
		EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.ADMINISTRATIVA,
				getIdTransacao());
		iniciarTransacao(entradaTransacao, handler, context);// Finalmente inicia a Thread de fato.
    }
    
    /**
     * O método inicia uma transação de venda com o valor total informado.
     * 
     * @param valor - Valor da venda.
     * @param context - Contexto da Tela
     * @param handler - Handler que será utilizador para troca de mensagens entre as Threads
     */
    public void iniciaVenda(String valor, Context context, Handler handler) {
    	Log.i(TAG, "iniciaVenda: " + valor);
        valor = Utils.retiraPontoVirgula(valor);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA,
                getIdTransacao());
        entradaTransacao.informaValorTotal(valor.trim());
        
        iniciarTransacao(entradaTransacao, handler, context);// Finalmente inicia a Thread de fato.
    }
    
    /**
     * O método tem como finalidade a venda de um produto com cartão de crédito, onde é possível definir se o pagamento será a vista, com juros do emissor
     *  ou sem juros do emissor. Os dados a serem informados é o valor da compra e a opção escolhida.
     * 
     * @param valor - Valor de compra.
     * @param metodoPgmto - Método de pagamento: 1 - a vista, 2 - parcelado pelo banco emissor, 3 - parcelado pelo estabelecimento.
     * @param numeroParcelas - Número de parcelas, necessário quando o pagamento for parcelado pelo emissor ou pelo estabelecimento.
     * @param context - Contexto da Tela.
     * @param handler - Handler que será utilizador para troca de mensagens entre as Threads
     */
    public void iniciaVendaCredito(String valor, int metodoPgmto, int numeroParcelas,Context context, Handler handler) {
    	Log.i(TAG, "iniciaVendaCredito: " + valor + ", " + metodoPgmto + ", " + numeroParcelas);
        valor = Utils.retiraPontoVirgula(valor);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, getIdTransacao());
        entradaTransacao.informaValorTotal(valor.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_CREDITO);

        // Codes are 1-based here: 1 à vista, 2 parcelado emissor, 3 parcelado estabelecimento.
        // numeroParcelas is sent only for 2 and 3 and is ignored for à vista.
        switch (metodoPgmto) {
            case 1:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.A_VISTA);
                break;
            case 2:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_EMISSOR);
                entradaTransacao.informaNumeroParcelas(numeroParcelas);
                break;
            case 3:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_ESTABELECIMENTO);
                entradaTransacao.informaNumeroParcelas(numeroParcelas);
                break;
            default:
            	// Unknown codes log, toast and return without starting a controller, so the
            	// handler gets no message for this call.
            	Log.e(TAG, "iniciaVendaCredito: Tipo financiamento indefinido ou não suportado, refaça a operação");
                Toast.makeText(context, "Tipo financiamento indefinido, refaça a operação", Toast.LENGTH_LONG).show();
                return;
        }

        iniciarTransacao(entradaTransacao, handler, context);// Finalmente inicia a Thread de fato
    }
    
    /**
     * O método inicia uma venda com cartão de débito.
     * O dado a ser informado é o valor da compra.
     * 
     * @param valor - Valor de compra.
     * @param context - Contexto da Tela.
     * @param handler - Handler que será utilizado para troca de mensagens entre as Threads threads.
     */
    public void iniciaVendaDebito(String valor, Context context, Handler handler) {
    	Log.i(TAG, "iniciaVendaDebito: " + valor);
        valor = Utils.retiraPontoVirgula(valor);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA,
                getIdTransacao());
        entradaTransacao.informaValorTotal(valor.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_DEBITO);

        iniciarTransacao(entradaTransacao, handler, context);// Finalmente inicia a Thread de fato
    }

    /**
     * A função inicia um cancelamento de venda.
     * O dado a ser informado é o valor do cancelamento.
     * @deprecated Método substituído por iniciaCancelamentoVenda
     * 
     * @param valor - Valor do cancelamento
     * @param ctxt - Contexto da Tela.
     * @param handler - Handler que será utilizado para troca de mensagens entre as Threads threads.
     */
    @Deprecated
    public void iniciarCancelamentoVenda(String valor, Context ctxt, Handler handler) {
        // Deprecated variant. It sends no original date or reference and uses its own random id
        // even when a merchant id is set. The controller receives none of the receipt, print or
        // pdv settings.
        valor = Utils.retiraPontoVirgula(valor);

        Random r = new Random();
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.CANCELAMENTO,
                String.valueOf(r.nextInt(999999)));
        entradaTransacao.informaValorTotal(valor.trim());

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, personalizacao,
                handler, ctxt);
        controller.start(); //Finalmente inicia a Thread de fato.
    }
    
    /**
     * A função iniciar uma operação administrativa.
     * @deprecated Método substituído por iniciaOperacaoAdministrativa
     * 
     * @param ctxt - Contexto da tela.
     * @param handler - Handler que será utilizado para troca de mensagens entre as Threads.
     */
    @Deprecated
    public void iniciarOperacaoAdministrativa(Context ctxt, Handler handler) {

        // Deprecated variant. It always uses a random id, ignoring setIdTransacao, and bypasses
        // iniciarTransacao, so receipt, print and pdv settings are not applied.
        Random r = new Random();
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.ADMINISTRATIVA, String.valueOf(r.nextInt(999999)));

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, personalizacao,
                handler, ctxt);
        controller.start(); //Finalmente inicia a Thread de fato.
    }
    
    /**
     * O método tem como finalidade o processamento da opção Crédito do sistema, onde é possível definir se o pagamento será
     * a vista, com juros do emissor ou sem juros do emissor. Os dados a serem informados é o valor da compra e a opção escolhida.
     * @deprecated Método substituído por iniciaVendaCredito
     * 
     * @param valor - Valor de compra.
     * @param metodoPgmto - Método de pagamento: 1 - a vista, 2 - parcelado pelo banco emissor, 3 - parcelado pelo estabelecimento.
     * @param qtdParcelas - Número de parcelas, necessário quando o pagamento for parcelado pelo emissor ou pelo estabelecimento.
     * @param ctxt - Contexto da Tela.
     * @param handler - Handler que será utilizador para troca de mensagens entre as Threads
     */
    @Deprecated
    public void iniciarPagamentoCredito(String valor, int metodoPgmto, int qtdParcelas, Context ctxt,  Handler handler) {

        // Same 1-based codes as iniciaVendaCredito, but with a random id and without the receipt,
        // print or pdv settings.
        valor = Utils.retiraPontoVirgula(valor);

        Random r = new Random();

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA, String.valueOf(r.nextInt(999999)));
        entradaTransacao.informaValorTotal(valor.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_CREDITO);

        switch (metodoPgmto) {
            case 1:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.A_VISTA);
                break;
            case 2:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_EMISSOR);
                entradaTransacao.informaNumeroParcelas(qtdParcelas);
                break;
            case 3:
                entradaTransacao.informaTipoFinanciamento(Financiamentos.PARCELADO_ESTABELECIMENTO);
                entradaTransacao.informaNumeroParcelas(qtdParcelas);
                break;
            default:
                Toast.makeText(ctxt, "Tipo financiamento indefinido, refaça a operação",
                        Toast.LENGTH_LONG).show();
                return;
        }

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, personalizacao,
                handler, ctxt);
        controller.start(); //Finalmente inicia a Thread de fato.
    }
    
    /**
     * O método inicia uma venda com cartão de débito.
     * O dado a ser informado é o valor da compra.
     * @deprecated Método substituído por iniciaVendaDebito
     * 
     * @param valor - Valor de compra.
     * @param ctxt - Contexto da Tela.
     * @param handler - Handler que será utilizado para troca de mensagens entre as Threads threads.
     */
    @Deprecated
    public void iniciarPagamentoDebito(String valor, Context ctxt, Handler handler) {

        // Unlike the other deprecated methods, this one takes its id from getIdTransacao, so a
        // merchant id is honoured. The receipt, print and pdv settings are still not passed.
        valor = Utils.retiraPontoVirgula(valor);

        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.VENDA,
                getIdTransacao());
        entradaTransacao.informaValorTotal(valor.trim());
        entradaTransacao.informaTipoCartao(Cartoes.CARTAO_DEBITO);

        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, personalizacao,
                handler, ctxt);
        controller.start(); //Finalmente inicia a Thread de fato.
    }

    /**
     * Retorna o campo C.F. ativo
     * @return true - Ativo
     *         false - Inativo
     */
    public boolean isColetarInfoCupomFiscal() {
        return coletarInfoCupomFiscal;
    }
    
    /**
     * <p>
     * A função tem como objetivo personalizar o cupom fiscal gerado pelo
     * pagamento. O usuário poderá definir uma imagem personalizada que será
     * impressa em todos os cupons gerados pelo app. Utiliza um objeto
     * Bitmap com a imagem personalizada.
     * </p>
     *
     * @param bitmap - Contem a imagem que será utilizada.
     */
	public void setBitmap(Bitmap bitmap) {
		
		this.bitmap = bitmap;
	}
    /**
     * Seta o campo  habilita / desabilita a adição dos dados de cupom fiscal fornecido pelo app
     *
     * @param coletarInfoCupomFiscal - habilita / desabilita a coleta de informações do cupom Fiscal
     */
    public void setColetarInfoCupomFiscal(boolean coletarInfoCupomFiscal) {
        Log.i(TAG, "setColetarInfoCupomFiscal: Entrada da função");
        Log.i(TAG, "setColetarInfoCupomFiscal: " + coletarInfoCupomFiscal);

        this.coletarInfoCupomFiscal = coletarInfoCupomFiscal;
    }

    /**
     * Seta o campo idTransação, este informativo é utilizados para correlacionar transações.
     *
     * @param idTransacao - idTransação informado pelo merchant
     */
    public void setIdTransacao(String idTransacao) {
        Log.i(TAG, "setIdTransacao: " + idTransacao);
        // An empty string restores the random-id behaviour of getIdTransacao.
        this.idTransacao = idTransacao;
    }

    /**
     * Seta o campo pdv, repassado às transações iniciadas
     *
     * @param pdv - pdv
     */
    public void setPdv(String pdv) {
        Log.i(TAG, "setPdv: Entrada Função");
        Log.i(TAG, "setPdv: " + pdv);

        this.pdv = pdv;
    }

    /**
     * Seta a customização dos apps
     *
     * @param personalizacao - Objeto contendo as customizações setadas pelo merchant
     */
    public void setPersonalizacao(Personalizacao personalizacao) {
        this.personalizacao = personalizacao;
    }

    /**
     * Seta o tipo de impressão repassado às transações iniciadas
     * @param tipoImpressao - tipo de impressão
     */
    public void setTipoImpressao(TipoImpressao tipoImpressao) {
        Log.i(TAG, "setTipoImpressao: Entrada da função");
        Log.i(TAG, "setTipoImpressao: " + tipoImpressao);

        this.tipoImpressao = tipoImpressao;
    }

    /**
     * A função iniciar uma operação administrativa.
     *
     *
     * @param op - Operação a ser realizada.
     * @param ctxt - Contexto da tela.
     * @param handler - Handler que será utilizado para troca de mensagens entre as Threads.
     */
    public void iniciaOperacaoAdministrativa(Operacoes op, Context ctxt, Handler handler) {

    	Log.i(TAG, "iniciaOperacao: Entrada da função.");
    	Log.i(TAG, "Operação informada:" + op);

		// op is sent as given, so any Operacoes value can be started here, not only
		// ADMINISTRATIVA.
		EntradaTransacao entradaTransacao = new EntradaTransacao(op, getIdTransacao());
		iniciarTransacao(entradaTransacao, handler, ctxt);// Finalmente inicia a Thread de fato.
    }

    /**
     * A função iniciarCancelamentoVenda despacha uma requisição para a APP
     * solicitando o cancelamento de uma venda.
     *
     * @param valor             - Valor do cancelamento
     * @param referenciaLocal   - Referencia local.
     * @param dataHoraTransacao - Data da transação que será cancelada, no formato DD/MM/AAAA HH:MM:SS ou DD/MM/AAAA.
     * @param ctxt              - ctxt - Contexto da Tela
     * @param handler           - Handler que será utilizador para troca de mensagens entre as Threads
     * @deprecated Método substituído por iniciaCancelamentoVenda
     */
    @Deprecated
    public void iniciarCancelamentoVenda(String valor, String referenciaLocal, String dataHoraTransacao, Context ctxt, Handler handler) {

        // Same two-step date parsing as iniciaCancelamentoVenda, but with a random id that ignores
        // setIdTransacao, and without the receipt, print or pdv settings.
        valor = Utils.retiraPontoVirgula(valor);

        Date dataHoraTransacaoDate = null;
        SimpleDateFormat formatoTs = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        try {
            dataHoraTransacaoDate = formatoTs.parse(dataHoraTransacao);
        } catch (ParseException e) {

            formatoTs = new SimpleDateFormat("dd/MM/yyyy");

            try {
                dataHoraTransacaoDate = formatoTs.parse(dataHoraTransacao);
            } catch (ParseException e2) {
                Log.e(TAG, "iniciaCancelamentoVenda: Erro no parser da data");
                Log.e(TAG, "iniciaCancelamentoVenda: " + e2.getMessage());
                e2.printStackTrace();
            }
        }

        Random r = new Random();
        EntradaTransacao entradaTransacao = new EntradaTransacao(Operacoes.CANCELAMENTO,
                String.valueOf(r.nextInt(999999)));
        entradaTransacao.informaValorTotal(valor.trim());
        try {
            entradaTransacao.informaRefLocal(referenciaLocal);
        } catch (NoSuchMethodError e) {
            Log.e(TAG, "iniciaCancelamentoVenda: Erro para informar ref", e);
            Log.i(TAG, "iniciaCancelamentoVenda: Atualize a biblioteca InterfaceAutomacao para v2.0.0.9");
        }
        entradaTransacao.informaDataHoraTransacaoOriginal(dataHoraTransacaoDate);
        AltaniaPayController controller = new AltaniaPayController(entradaTransacao, personalizacao,
                handler, ctxt);
        controller.start(); //Finalmente inicia a Thread de fato.
    }
}
