/*
 * Offers a static front end for a customer display, picking one device implementation and sending
 * every call to it. init stores the Activity and, for AUTO, resolves the model from the
 * ro.product.device system property; setDisplay then builds the implementation and, for PIX4 and
 * M11, opens the connection at once. Each public operation logs its input, checks that init has
 * run, calls the matching DisplayGenerico method, saves the result in retorno, logs it and returns
 * it. When there is no display or no Activity, the int methods return -1 and the void ones return
 * doing nothing. All state is static, so every caller shares one Activity, one display and one
 * last result.
 */
package com.altania.e1.Display;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

@SuppressLint("PrivateApi")
public class E1_Display {
    /**
     * Last status from the display. Each int wrapper overwrites it before returning, and every
     * caller shares it.
     */
    static int retorno;
    private static final String TAG = "E1_Display_ANDROID";
    /**
     * Device names compared with ro.product.device in init. M11 and M11G are compared ignoring
     * case, while TPRO and M10_PRO must match exactly.
     */
    private static final String TPRO = "I22T01";
    private static final String M10_PRO = "D1";
    private static final String M11 = "M11Pro";
    private static final String M11G = "Handheld-POS";
    private static final String getDevice = "ro.product.device";
    /**
     * Returned by the int wrappers when isDisplayValido fails, before the display is touched.
     */
    private static final int FALHA = -1;
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;
    private static DisplayGenerico display;
    /**
     * Asked for only when the PIX4 model is chosen.
     */
    static String[] permissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * In the switch in setDisplay, the labels TPRO and M10_PRO are these enum constants, not the
     * String fields with the same names.
     */
    public enum DisplayDevices {
        AUTO,
        PIX4,
        TPRO,
        M10_PRO,
        M11
    }

    // Lê uma propriedade do sistema via reflexão em android.os.SystemProperties
    private static String getProperty(String chave, String defValor) {
        try {
            @SuppressLint("PrivateApi") Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            return (String) systemProperties.getMethod("get", String.class, String.class).invoke(systemProperties, chave, defValor);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ignored) {}
        // Any failure, from a missing class to a failed invoke, falls back to the default value.
        return defValor;
    }

    /**
     * Saves the Activity first, because setDisplay and isDisplayValido both need it. A null
     * Activity leaves the state unchanged.
     */
    public static void init(Activity activity, DisplayDevices model) {
        if (activity == null) {
            Log.e(TAG, "init falhou: Activity nula");
            return;
        }

        mActivity = activity;
        Log.e(TAG,"Valor de Activity display"+mActivity);

        if (model == DisplayDevices.AUTO) {
            // An empty string, from a missing property or a failed lookup, matches no name and so
            // selects PIX4. For example, "D1" selects M10_PRO and "handheld-pos" selects M11.
            String modelo = getProperty(getDevice,"").trim();
            if(modelo.equals(TPRO)){
                model = DisplayDevices.TPRO;
            }
            else if(modelo.equals(M10_PRO)){
                model = DisplayDevices.M10_PRO;
            }
            else if(modelo.equalsIgnoreCase(M11) || modelo.equalsIgnoreCase(M11G)){
                model = DisplayDevices.M11;
            }
            else{
                model = DisplayDevices.PIX4;
            }
        }

        setDisplay(model);
    }

    /**
     * Both the display and the Activity must be set; the int wrappers turn a failure here into -1.
     */
    private static boolean isDisplayValido() {
        if (display == null) {
            Log.e(TAG, "Chame init(activity, modelo) antes!");
            return false;
        }

        if (mActivity == null) {
            Log.e(TAG, "mActivity está nulo! Chame init(activity, modelo) antes.");
            return false;
        }
        return true;
    }

    /**
     * Public, so it can switch models after init, but it needs the Activity that init stored.
     */
    public static void setDisplay(DisplayDevices modo) {

        if (mActivity == null) {
            Log.e(TAG, "setDisplay falhou: mActivity está nulo!");
            return;
        }

        if (display != null) {
            Log.e(TAG, "setDisplay falhou");
            // An existing display is disconnected before it is replaced. DesconectarDisplay does
            // its own check and then calls IDesconectarDisplay on the old instance.
            DesconectarDisplay();
        }

        switch (modo) {
            case PIX4:
                // requestPermissions does not block, so the PIX4 implementation is created and
                // opened before the user has answered.
                if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, permissions,0);
                }
                Log.i(TAG, "Modelo: "+ modo);
                display = new ImplementacaoPIX4(mActivity);
                AbreConexaoDisplay();
                break;
            case TPRO:
            // TPRO and M10_PRO share one implementation, and setDisplay opens no connection for
            // them here.
            case M10_PRO:
                Log.i(TAG, "Modelo: "+ modo);
                display = new ImplementacaoIMIN(mActivity);
                break;
            case M11:
                Log.i(TAG, "Modelo: "+ modo);
                display = new ImplementacaoM11(mActivity);
                AbreConexaoDisplay();
                break;
            // Reached only when setDisplay is called directly with AUTO, because init resolves
            // AUTO first. The display field keeps whatever it held before.
            default:
                Log.e(TAG, "Modelo não reconhecido.");
                break;
        }
    }
    /**
     * Also called from setDisplay for PIX4 and M11.
     */
    public static int AbreConexaoDisplay() {
        Log.i(TAG,"Entrando na Função: AbreConexao");
        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IAbreConexaoDisplay();

        Log.i(TAG,"Retorno AbreConexao: "+ retorno);
        
        return retorno;
    }

    public static int AdicionaFormaPagamento(int codPagamento, String subTotal) {

        Log.i(TAG,"Entrando na Função: AdicionaFormaPagamento");
        Log.i(TAG,"Parâmetros: TipoPagamento:" + codPagamento + " |Valor:" + subTotal);

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IAdicionaFormaPagamento(codPagamento, subTotal);

        Log.i(TAG,"Retorno Função AdicionaFormaPagamento: ["+retorno+ "]");

        return retorno;
        
    }

    /**
     * The four values go, in this order, to the four-argument IApresentaImagemDisplay, whose
     * parameters are imageName, largura, altura and tipoRedimensionamento.
     */
    public static int ApresentaImagemDisplay(String caminho, int posY, int posX, int velocidade) {

        Log.i(TAG,"Entrando na Função: ApresentaImagem");
        Log.i(TAG,"Parâmetros: Filename:"+ caminho +" |PosY:"+posY+" |PosX:"+posX+" |Tipo:"+velocidade);

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IApresentaImagemDisplay(caminho,posY,posX,velocidade);

        Log.i(TAG,"Retorno Função ApresentaImagem: ["+retorno+ "]");
        return retorno;
    }

    /**
     * Returns nothing, so when init has not run the call only logs and returns.
     */
    public static void ApresentaListaCompras(String item, String preco) {

        Log.i(TAG,"Entrando na Função: ApresentaListaCompras");
        Log.i(TAG,"Parâmetros: Descrição:" + item + " |Valor:" + preco);

        if(!isDisplayValido()){
            return;
        }

        display.IApresentaListaCompras(item, preco);

        Log.i(TAG,"Saindo da Função ApresentaListaCompras");

    }

    public static int ApresentaQrCode(String dados, int TamCode, int PosY, int PosX) {

        Log.i(TAG,"Entrando na Função: ApresentaQrCode");
        Log.i(TAG,"Parâmetros: Dados:" + dados + " |Tamanho:" + TamCode + " |PosY: "+PosY+ " |PosX: "+PosX);

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IApresentaQRCode(dados,TamCode,PosY,PosX);

        Log.i(TAG,"Retorno Função ApresentaQrCode: ["+retorno+ "]");

        return retorno;
    }

    public static int ApresentaTexto(String strTexto, int tamCustomText, int posY, int posX) {
        //Função para o M11, no entanto possivel manter essa logica dentro das outras classes.

        Log.i(TAG,"Entrando na Função: ApresentaTexto M11");
        Log.i(TAG,String.format("Parâmetros:\n  Texto: %s\n  Tamanho: %d\n  PosY: %d\n  PosX: %d",strTexto,tamCustomText,posY,posX));
        if(!isDisplayValido()){
            return FALHA;
        }
        // The two coordinates are passed in the given order to IApresentaTexto's offSetX and
        // offSetY parameters.
        retorno = display.IApresentaTexto(strTexto,tamCustomText,posY,posX);
        Log.i(TAG,String.format("Retorno da função ApresentaTexto: [%d]",retorno));

        return retorno;
    }

    public static int ApresentaTextoColorido(String texto, int tamFonte, int posY, int posX, int alinhamento, String codFonte) {

        Log.i(TAG,"Entrando na Função: ApresentaTexto");
        Log.i(TAG,"Parâmetros: Texto:"+ texto +"|Id:"+ tamFonte +" |Tamanho:"+posY+" |PosY: "+posX+" |PosX: "+alinhamento+" |Cor: "+codFonte);

        if(!isDisplayValido()){
            return FALHA;
        }

        // The arguments are passed in order to IApresentaTextoColorido(msgTxtFormatado,
        // tamanhoFonte, alinhamento, offSetX, offSetY, codigofonte).
        retorno = display.IApresentaTextoColorido(texto,tamFonte,posY,posX,alinhamento,codFonte);

        Log.i(TAG,"Retorno Função ApresentaTexto: ["+retorno+ "]");

        return retorno;
    }

    public static int CarregaImagemDisplay(String filename, String filePath, int largura, int velocidade) {

        Log.i(TAG,"Entrando na Função: CarregaImagem");
        Log.i(TAG,"Parâmetros: Filename:"+ filename + " |FilePath:"+filePath+" |Largura:"+largura +" |Tipo:"+velocidade);

        if(!isDisplayValido()){
            return FALHA;
        }

        // The arguments are passed in order to ICarregaImagemDisplay(filename, caminho_destino,
        // largura_imagem, altura_imagem).
        retorno = display.ICarregaImagemDisplay(filename,filePath,largura,velocidade);

        Log.i(TAG,"Retorno Função CarregaImagem: ["+retorno+ "]");

        return retorno;
    }

    public static int DesconectarDisplay() {

        Log.i(TAG,"Entrando na Função: DesconectarDisplay");

        if(!isDisplayValido()){
            return FALHA;
        }

        // The display field is not cleared here, so later calls still reach the same instance.
        retorno = display.IDesconectarDisplay();

        Log.i(TAG,"Retorno Função FechaConexao: ["+retorno+ "]");

        return retorno;
    }

    public static int InicializaDisplay() {

        Log.i(TAG,"Entrando na Função: Inicializar");

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IInicializaDisplay();

        Log.i(TAG,"Retorno InicializaDisplay: "+retorno);

        return retorno;
    }

    public static void InicializaLayoutPagamento(String subTotal, String desconto, String totalPagar) {

        Log.i(TAG,"Entrando na Função: InicializaLayoutPagamento");
        Log.i(TAG,"Parâmetros: SubTotal:"+subTotal+" |Desconto:"+desconto+" |TotalPagar:"+totalPagar);

        if(!isDisplayValido()){
            return;
        }

        // Like ApresentaListaCompras, this method returns no status from the display.
        display.IInicializaLayoutPagamento(subTotal,desconto,totalPagar);

        Log.i(TAG,"Saindo da Função InicializaLayoutPagamento");
    }

    public static int ObtemVersaoFirmware() {

        Log.i(TAG,"Entrando na Função: VersaoFirmware");

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IObtemVersaoFirmware();

        Log.i(TAG,"Retorno Função VersaoFirmware: ["+retorno+ "]");

        return retorno;
    }

    public static int ReinicializaDisplay() {

        Log.i(TAG,"Entrando na Função: Reinicializar");

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IReinicializaDisplay();

        Log.i(TAG,"Retorno Reinicializar: "+retorno);

        return retorno;
    }

    public static int SetModoInvertido(int flag) {

        Log.i(TAG,"Entrando na Função: SetModoInvertido");
        Log.i(TAG,String.format("Parâmetro recebido: modo = %d",flag));
        if(!isDisplayValido()){
            return FALHA;
        }
        // The flag goes to the implementation unchanged; the valid values are not checked here.
        retorno = display.SetModoInvertido(flag);
        Log.i(TAG,String.format("Retorno da função SetModoInvertido: [%d]",retorno));

        return retorno;
    }

    public static int ApresentaImagemDisplay(Bitmap bitmap) {

        Log.i(TAG,"Entrando na Função: ApresentaImagem(BITMAP)");

        if(!isDisplayValido()){
            return FALHA;
        }

        // This overload and the path-based one below call different interface methods, chosen by
        // the argument type.
        retorno = display.IApresentaImagemDisplay(bitmap);

        Log.i(TAG,"Retorno Função ApresentaImagem(BITMAP): ["+retorno+ "]");

        return retorno;
    }

    public static int CarregaImagemDisplay(String caminho) {

        Log.i(TAG,"Entrando na Função: CarregaImagem (CAMINHO)");
        Log.i(TAG,"Parâmetros: Filename:"+caminho);

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.ICarregaImagemDisplay(caminho);

        Log.i(TAG,"Retorno Função CarregaImagem (CAMINHO): ["+retorno+ "]");

        return retorno;
    }

    public static int CarregaImagemDisplay(Bitmap bitmap) {

        Log.i(TAG,"Entrando na Função: CarregaImagem (BITMAP)");

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.ICarregaImagemDisplay(bitmap);

        Log.i(TAG,"Retorno Função CarregaImagem (BITMAP): ["+retorno+ "]");

        return retorno;
    }

    public static int ApresentaImagemDisplay(String caminho) {

        Log.i(TAG,"Entrando na Função: ApresentaImagem(CAMINHO)");
        Log.i(TAG,"Parâmetros: Caminho:"+caminho);

        if(!isDisplayValido()){
            return FALHA;
        }

        retorno = display.IApresentaImagemDisplay(caminho);

        Log.i(TAG,"Retorno Função ApresentaImagem(CAMINHO): ["+retorno+ "]");

        return retorno;
    }

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private E1_Display() { }
}
