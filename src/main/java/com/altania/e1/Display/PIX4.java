package com.altania.e1.Display;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Static facade over a single ImplementacaoPIX4. Every static method dereferences pix4, so
 * setActivity or the constructor must run first; otherwise the call fails with a
 * NullPointerException.
 */
public class PIX4
{
	/**
	 * Shared by all callers. Later calls always go to the most recently constructed
	 * implementation.
	 */
	private static ImplementacaoPIX4 pix4;
	/**
	 * Once set, this is never cleared, so it replaces the context passed to every later
	 * constructor.
	 */
	private static Context tcontext;
    private final static String TAG = "PIX4_Biblioteca_ANDROID";
    /**
     * Holds the result of the last int call made by any method from any caller, so read the return
     * value instead of this field.
     */
    static int retorno = 0;
    /**
     * Holds the last value returned by ObtemConexao.
     */
    static boolean retConexao;
    
    
    
    // Permite a alteração da Activity através de uma function, ou propriedade.
	    
	public static void setActivity(Activity activity) {
        // Stored before the constructor runs, so this construction and every later one use this
        // Activity.
        tcontext = activity;
        // Only the side effect of replacing pix4 is needed. The instance itself is dropped.
        @SuppressWarnings("unused")
		PIX4 pix = new PIX4(activity);
	}
	
	// Incializa a Biblioteca
    public PIX4(Context pContext)
    {
		// Uma Activity definida por setActivity tem prioridade sobre o contexto recebido.
    	if (tcontext != null) {
            pContext = tcontext;
        }	
    	
    	// Each construction replaces the shared implementation. Any connection held by the
    	// previous one is not closed here.
    	pix4 = new ImplementacaoPIX4(pContext);
    }
    
    
    /**
	 * Inicializa o Display
	 *
	 * @return int(Retorno)
	 */    
	public static int InicializaDisplay()
	{
		Log.i(TAG, "Entrando na Função: InicializaDisplay");
	    retorno = pix4.IInicializaDisplay();
	    Log.i(TAG,"Retorno" + " InicializaDisplay: " + retorno);
	    return retorno;
	}
	
	/**
	 * Encerra o Display
	 *
	 * @return int(Retorno)
	 */        
	public static int DesconectarDisplay()
	{
		Log.i(TAG, "Entrando na Função: DesconectarDisplay");
		retorno = pix4.IDesconectarDisplay();
		Log.i(TAG,"Retorno" + " DesconectarDisplay: " + retorno);
		return retorno;
	}
	
	/**
	 * Reinicializa o Display
	 *
	 * @return int(Retorno)
	 */       
	public static int ReinicializaDisplay()
	{
	    Log.i(TAG, "Entrando na Função: ReinicializaDisplay");
	    retorno = pix4.IReinicializaDisplay();
	    Log.i(TAG,"Retorno" + " ReinicializaDisplay: " +  retorno);
	    return retorno;
	}
	
	/**
	 * Obtem a conexão com o Display
	 *
	 * @return boolean(Retorno)
	 */       
	public static boolean ObtemConexao()
	{
	    Log.i(TAG, "Entrando na Função: ObtemConexao");
	    retConexao = pix4.IObtemConexao();
	    Log.i(TAG,"Retorno" + " ObtemConexao: " +  retConexao);
	    return retConexao;
	}
	
	/**
	 * Obtem a Versão do Firmware do Display
	 *
	 * @return int(Retorno)
	 */       
	public static int ObtemVersaoFirmware()
	{
	    Log.i(TAG, "Entrando na Função: ObtemVersaoFirmware");
	    retorno = pix4.IObtemVersaoFirmware();
	    Log.i(TAG,"Retorno" + " ObtemVersaoFirmware: " +  retorno);
	    return retorno;
	}

	/**
	 * Abre a Conexão com o Display
	 *
	 * @return int(Retorno)
	 */       
	public static int AbreConexaoDisplay()
	{
	    Log.i(TAG, "Entrando na Função: AbreConexaoDisplay");
	    retorno = pix4.IAbreConexaoDisplay();
	    Log.i(TAG,"Retorno" + " AbreConexaoDisplay: " +  retorno);
	    return retorno;
	}
	
	
	/**
	 * Carrega uma imagem para o display.
	 *
	 * @param filename<br>
	 *        filePath<br>
	 *        largura<br>
	 *        Tipo<br>
	 * @return int(Retorno)
	 */
	public static int CarregaImagemDisplay(String filename, String filePath, int largura, int tipo)
	{
	    Log.i(TAG, "Entrando na Função: CarregaImagemDisplay");
	    Log.i(TAG, "Parâmetros: Filename:" + filename + " |FilePath:" + filePath + " |Largura:" + largura + " |Tipo:" + tipo);
	    retorno = pix4.ICarregaImagemDisplay(filename, filePath, largura, tipo);
	    Log.i(TAG,"Retorno" + " CarregaImagemDisplay: " +  retorno);
	    return retorno;
	}
	
	/**
	 * Apresenta uma imagem carregada em alguma posição do display.
	 *
	 * @param Filename<br>
	 *        PosY<br>
	 *        PosX<br>
	 *        Tipo<br>
	 * @return int(Retorno)
	 */
	public static int ApresentaImagemDisplay(String filename, int posY, int posX, int tipo)
	{
	    // Log entries for this method use the name ApresentaImagem.
	    Log.i(TAG, "Entrando na Função: ApresentaImagem");
	    Log.i(TAG, "Parâmetros: Filename:" + filename + " |PosY:" + posY + " |PosX:" + posX + " |Tipo:" + tipo);
	    // Y comes before X here, the same order as in ApresentaQrCode and ApresentaTextoColorido.
	    retorno = pix4.IApresentaImagemDisplay(filename, posY, posX, tipo);
	    Log.i(TAG,"Retorno" + " ApresentaImagem: " +  retorno);
	    return retorno;
	}
	
    /**
     * Apresenta um produto na lista de compras do display.
     *
     * @param Descricao<br>
     * @param Valor<br>
     * @return void
     */
    public static void ApresentaListaCompras(String descricao, String valor)
    {
        Log.i(TAG, "Entrando na Função: ApresentaListaCompras");
        Log.i(TAG, "Parâmetros: Descrição:" + descricao + " |Valor:" + valor);
        // No status comes back from this call, so retorno keeps its earlier value.
        pix4.IApresentaListaCompras(descricao, valor);
        Log.i(TAG, "Saindo da Função: InicializaLayoutPagamento");
    }
    
    /**
     *
     * Chama a função InicializaLayoutPagamento no Display.
     *
     * @param SubTotal<br>
     * @param Desconto<br>
     * @param TotalPagar<br>
     * @return void
     */
    public static void InicializaLayoutPagamento(String subTotal, String desconto, String totalPagar)
    {
    	 Log.i(TAG, "Entrando na Função: InicializaLayoutPagamento");
	     Log.i(TAG, "Parâmetros: SubTotal:" + subTotal + " |Desconto:" + desconto + " |TotalPagar:" + totalPagar);
	     pix4.IInicializaLayoutPagamento(subTotal, desconto, totalPagar);
	     Log.i(TAG, "Saindo da Função: InicializaLayoutPagamento");
    }
    
    /**
     * Adiciona uma forma de pagamento no display.
     *
     * @param TipoPagamento<br>
     * @param Valor<br>
     * @return int(Retorno)
     */
    public static int AdicionaFormaPagamento(int tipoPagamento, String valor)
    {
        Log.i(TAG, "Entrando na Função: AdicionaFormaPagamento");
        Log.i(TAG, "Parâmetros: TipoPagamento:" + tipoPagamento + " |Valor:" + valor);
        retorno = pix4.IAdicionaFormaPagamento(tipoPagamento, valor);
        Log.i(TAG,"Retorno" + " AdicionaFormaPagamento: " +  retorno);
        return retorno;	
    }
    
    /**
     * Apresenta uma imagem QrCode gerada a partir de um conteúdo nas posições Y e X do display em um tamanho
     * especificado.
     *
     * @param Conteudo<br>
     * @param Tamanho<br>
     * @param PosY<br>
     * @param PosX<br>
     * @return int(Retorno)
     */
    public static int ApresentaQrCode(String qrCode, int tamanho, int posY, int posX)
    {
   	 	Log.i(TAG, "Entrando na Função: ApresentaQrCode");
	    Log.i(TAG, "Parâmetros: qrCode:" + qrCode + " |Tamanho:" + tamanho + " |PosY: " + posY + " |PosX: " + posX);
	    retorno = pix4.IApresentaQRCode(qrCode, tamanho, posY, posX);
	    Log.i(TAG,"Retorno" + " ApresentaQrCode: " +  retorno);
	    return retorno;	
    }
    
    /**
     *
     * Apresenta um texto colorido em uma posição e com o tamanho especificado.
     *
     * @param Texto<br>
     * @param Id<br>
     * @param Tamanho<br>
     * @param PosY<br>
     * @param PosX<br>
     * @param Cor<br>
     * @return int(Retorno)
     */
    public static int ApresentaTextoColorido(String texto, int id, int tamanho, int posY, int posX, String cor)
    {
    	Log.i(TAG, "Entrando na Função: ApresentaTextoColorido");
		Log.i(TAG, "Parâmetros: Texto:" + texto + "|Id:" + id + " |Tamanho:" + tamanho + " |PosY: " + posY + " |PosX: " + posX
				+ " |Cor: "+ cor);
		retorno = pix4.IApresentaTextoColorido(texto, id, tamanho, posY, posX, cor);
		Log.i(TAG,"Retorno" + " ApresentaTextoColorido: " +  retorno);
		return retorno;
    }
}
