/*
 * Opens, writes to, reads from and closes a printer link over one of several transports, picked by
 * an integer type code. Types fall into two sets: built-in device connections, chosen by the
 * device model string, and external links such as USB, serial, TCP/IP, Bluetooth and the service.
 * The active type, the last built-in and external types and the link parameters are static, so
 * every instance shares them, while the device objects are held per instance. Abrir consults that
 * shared state through checkConnection before opening anything. Escrever and Ler dispatch on the
 * active type, and Fechar closes the link and then resets the shared state through
 * cleanConnection.
 */
package com.altania.e1.Comunicacao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.altania.e1.Impressora.Android;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Servico.ServicoE1;

import java.util.ArrayList;
import java.util.Arrays;

public class Conexao {

    static final int BLUETOOTH_MAX_RETURN_LENGTH = (1024);
    static final int BLUETOOTH_WTIMEOUT = (0);

    /**
     * Type codes stored in tipo; SEM_CONEXAO (0) means nothing is open, and every other code here
     * belongs to exactly one of tiposAcoplada or tiposExterna.
     */
    public static final int CONEXAO_BLUETOOTH = (4);
    public static final int CONEXAO_M8 = (6);
    public static final int CONEXAO_IMIN = (7);
    public static final int CONEXAO_M11 = (8);
    public static final int CONEXAO_SERVICO = (10);
    public static final int CONEXAO_SERIAL = (2);
    public static final int CONEXAO_SMARTPOS = (5);
    public static final int CONEXAO_TCP_IP = (3);
    public static final int CONEXAO_USB = (1);
    public static final int SEM_CONEXAO = (0);

    /**
     * Per-instance device objects, unlike the static type state: Escrever, Fechar and the getters
     * below use this instance's objects, whichever instance opened the link.
     */
    private final ConM8 conM8 = new ConM8();
    private final ConImin conImin = new ConImin();
    private final ConM11 conM11 = new ConM11();

    static final int MAX_RECONNECTIONS = (1000);
    static final int SERVICO_DELAY_TIME = (100);
    static final int SERVICO_MAX_RETURN_LENGTH = (1048576);
    public static final int SERVICO_RTIMEOUT = (3000);
    static final int SERVICO_WTIMEOUT = (0);
    static final int SMARTPOS_MAX_RETURN_LENGTH = (1024);
    static final int SMARTPOS_RTIMEOUT = (1500);
    static final int TCP_IP_MAX_RETURN_LENGTH = (1024);
    static final int TCP_IP_RTIMEOUT = (2000);
    static final int TCP_IP_WTIMEOUT = (0);
    static final int USB_MAX_RETURN_LENGTH = (16384);
    static final int USB_RTIMEOUT = (1000);
    static final int USB_WTIMEOUT = (0);
    private static byte[] prtData;

    /**
     * Membership in this list, not the numeric order, is what isTipoAcoplada tests.
     */
    private static final ArrayList<Integer> tiposAcoplada = new ArrayList<Integer>(
            Arrays.asList( //ordenado por número
                    CONEXAO_SMARTPOS, CONEXAO_M8, CONEXAO_IMIN, CONEXAO_M11
            )
    );

    private static final ArrayList<Integer> tiposExterna = new ArrayList<Integer>(
            Arrays.asList( //ordenado por número
                    CONEXAO_USB, CONEXAO_SERIAL, CONEXAO_TCP_IP, CONEXAO_BLUETOOTH, CONEXAO_SERVICO
            )
    );

    /**
     * tipo drives Escrever, Ler and Fechar; tipoAcoplada and tipoExterna record the last built-in
     * and external link; param1 and param2 are the stored address and port compared in
     * isOtherConnection.
     */
    private static int tipo = SEM_CONEXAO;
    private static int tipoAcoplada = SEM_CONEXAO;
    private static int tipoExterna = SEM_CONEXAO;
    private static String param1 = "";
    private static int param2 = 0;
    private static int nextSocket = 0;
    private static int nextBluetoothSocket = 0;
    private static int nextPrintDevice = 0;
    private static int nextService = 0;

    private static final String TAG = "Conexao";

    private int abrirUSB(String usbID) {
        int ret;
        try {
            ret = ConUSB.abrir(usbID);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the USB open is folded into -9999 so Abrir always returns an int
            // code.
            ret = -9999;
        }
        return ret;
    }

    /**
     * Returns true when Abrir should return rp's value at once, and false when it should go on to
     * open a new link. An open link of the same family gives -6, a recorded link that matches
     * gives 0 after tipo is restored, and an unknown type gives -2. Example: tipo is 0,
     * tipoExterna is 3 and the stored pair is host A and port 9100; calling with TCP/IP, host A
     * and port 9100 makes retConn 1, so tipo becomes 3 and Abrir returns 0 without reopening.
     */
    private boolean checkConnection(int tipoConn, String param1, String param2, int param3, RetornoPOS rp) {
        RetornoPOS retConn = new RetornoPOS();
        if (isTipoAcoplada(tipoConn)) { //tipo acoplada

            if (isTipoAcopladaConectada(retConn)) {
                rp.setValor(-6);
                Log.d(TAG, String.format("checkConnection/isTipoAcoplada: %d", rp.getValor()));
                return true;
            }

            // retConn is set to 1 only by the helpers, when a recorded connection can be reused as
            // it is.
            if (retConn.getValor() == 1) { //conexão já pode ser considerada aberta
                Conexao.setTipo(getTipoAcoplada());
                rp.setValor(0);
                Log.d(TAG, String.format("checkConnection/isTipoAcoplada: %d", rp.getValor()));
                return true;
            }

        } else if (isTipoExterna(tipoConn)) { //tipo externa

            if (isTipoExternaConectada(tipoConn, param1, param2, param3, retConn)) {
                rp.setValor(-6);
                Log.d(TAG, String.format("checkConnection/isTipoExterna: %d", rp.getValor()));
                return true;
            }

            if (retConn.getValor() == 1) {
                Conexao.setTipo(getTipoExterna());
                rp.setValor(0);
                Log.d(TAG, String.format("checkConnection/isTipoExterna: %d", rp.getValor()));
                return true;
            }

        } else {
            rp.setValor(-2);
            Log.d(TAG, "checkConnection/tipoInvalido");
            return true;
        }

        Log.d(TAG, "checkConnection/semConexao");
        return false;
    }

    /**
     * Always clears tipoExterna and both stored parameters; tipo is kept only when the caller asks
     * to keep the external link and the active type is not USB. tipoAcoplada is never touched
     * here.
     */
    public static void cleanConnection(boolean isToLeaveExternal) {
        setTipoExterna(SEM_CONEXAO);

        if (!isToLeaveExternal || getTipo() == CONEXAO_USB) {
            setTipo(SEM_CONEXAO);
        }
        setParam1("");
        setParam2(0);
    }

    private int escreverUSB(byte[] buffer) {
        int ret;
        // A null buffer gives the same -175 as a failed write, and ConUSB is not called.
        if (null==buffer){
            return -175;
        }

        int n = ConUSB.escrever(buffer);

        // A positive byte count is passed back as is, a negative result becomes -175 and zero
        // bytes written becomes -176.
        if (n>0) {
            ret = n;
        } else if(n<0){
            ret = -175;
        } else {
            ret = -176;
        }
        return ret;

    }

    private int fecharUSB() {
        ConUSB.fechar();
        return 0;
    }

    public static int getNextBluetoothSocket() {
        return nextBluetoothSocket;
    }

    public static int getNextPrintDevice() {
        return nextPrintDevice;
    }

    public static int getNextService() {
        return nextService;
    }

    public static int getNextSocket() {
        return nextSocket;
    }

    public static String getParam1() {
        return param1;
    }

    public static int getParam2() {
        return param2;
    }

    public static byte[] getPrtData() {
        return prtData;
    }

    public static int getTipo() {
        return tipo;
    }

    public static int getTipoAcoplada() {
        return tipoAcoplada;
    }

    public static int getTipoExterna() {
        return tipoExterna;
    }

    /**
     * Returns false and sets rp to 1 when the given address and port equal the stored ones, and
     * otherwise returns true with rp unchanged. A null address is compared as "".
     */
    private boolean isOtherConnection(String param1, int param2, RetornoPOS rp) {
        if (param1 == null) {
            param1 = "";
        }
        if (param1.equals(getParam1()) && (param2 == getParam2())) {
            //mesma conexão
            Log.d(TAG, "isOtherConnection/conexaoIgual/conexaoOk");
            rp.setValor(1);

            return false;
        }

        // conexão com o mesmo tipo já aberta, porém com parâmetros diferentes
        Log.d(TAG, "isOtherConnection/conexaoDiferente");
        return true;
    }

    public static boolean isTipoAcoplada(int tipoConn) {
        return tiposAcoplada.contains(tipoConn);
    }

    private boolean isTipoAcopladaConectada(RetornoPOS rp) {
        // Any built-in type already active counts as connected, whichever built-in type is being
        // requested.
        if (isTipoAcoplada(getTipo())) {
            // já está aberta com o mesmo tipo
            Log.d(TAG, "isTipoAcopladaConectada/mesmaConexao");
            return true;
        }
        // A built-in link opened earlier but no longer active is marked reusable with rp 1, yet
        // the method still returns false so checkConnection can take the reuse path.
        if (getTipoAcoplada() != SEM_CONEXAO) { //conexão acoplada aberta antes
            Log.d(TAG, "isTipoAcopladaConectada/conexaoIgual");
            rp.setValor(1);
        }
        //sem conexão acoplada ativa no momento
        Log.d(TAG, "isTipoAcopladaConectada/conexaoOk");
        return false;
    }

    public static boolean isTipoExterna(int tipoConn) {
        return tiposExterna.contains(tipoConn);
    }

    private boolean isTipoExternaConectada(int tipoConn, String param1, String param2, int param3, RetornoPOS rp) {
        // An active external link of any type blocks the open, as does a recorded external link of
        // a different type.
        if (isTipoExterna(getTipo())) {
            // já está aberta
            Log.d(TAG, "isTipoExternaConectada/mesmaConexao");
            return true;
        } else if ((getTipoExterna() != SEM_CONEXAO) && (getTipoExterna() != tipoConn)) {
            // conexão com tipo diferente já aberta
            Log.d(TAG, "isTipoExternaConectada/conexaoDiferente");
            return true;
        }

        // The stored type picks which arguments are compared: Bluetooth compares only param2 with
        // port 0, service and TCP/IP compare param2 and param3, USB compares param1 with port 0,
        // and serial compares "" and 0 with the stored pair.
        switch (getTipoExterna()) {
            case SEM_CONEXAO: // ainda não tem conexão aberta
                Log.d(TAG, "isTipoExternaConectada/conexaoOk");
                return false;
            case CONEXAO_BLUETOOTH:
                return isOtherConnection(param2, 0, rp);
            case CONEXAO_SERVICO:
                return isOtherConnection(param2, param3, rp);
            case CONEXAO_TCP_IP:
                return isOtherConnection(param2, param3, rp);
            case CONEXAO_SERIAL: //parâmetros da porta serial não são comparados
                return isOtherConnection("", 0, rp);
            case CONEXAO_USB:
                return isOtherConnection(param1, 0, rp);
            default:
                Log.d(TAG, "isTipoExternaConectada/conexaoOk");
                return false;
        }

    }

    private int lerUSB() {
        int ret;
        // A positive read count becomes 0, so the number of bytes read is not passed back; a
        // negative result becomes -177 and zero becomes -81.
        int n = ConUSB.ler(false);

        if (n>0) {
            ret = 0;
        } else if(n<0){
            ret = -177;
        } else {
            ret = -81;
        }
        return ret;

    }

    public static void setNextBluetoothSocket(int nextBluetoothSocket) {
        Conexao.nextBluetoothSocket = nextBluetoothSocket;
    }

    public static void setNextPrintDevice(int nextPrintDevice) {
        Conexao.nextPrintDevice = nextPrintDevice;
    }

    public static void setNextService(int nextService) {
        Conexao.nextService = nextService;
    }

    public static void setNextSocket(int nextSocket) {
        Conexao.nextSocket = nextSocket;
    }

    public static void setParam1(String param1) {
        Conexao.param1 = param1;
    }

    public static void setParam2(int param2) {
        Conexao.param2 = param2;
    }

    public static void setPrtData(byte[] prtData) {
        Conexao.prtData = prtData;
    }

    public static void setTipo(int tipo) {
        Conexao.tipo = tipo;
    }

    public static void setTipoAcoplada(int tipoAcoplada) {
        Conexao.tipoAcoplada = tipoAcoplada;
    }

    public static void setTipoExterna(int tipoExterna) {
        Conexao.tipoExterna = tipoExterna;
    }

    /**
     * The order of checks matters: a null context with a built-in type returns -7, and an
     * unauthorized service returns -404, before checkConnection can return an existing-link code.
     */
    public final int Abrir(Context context, int tipo, String param1, String param2, int param3) {
        if (context == null && isTipoAcoplada(tipo)) {
            Log.d(TAG, "Context não definido");
            return -7; //observação: os tipos acoplados usam o Context.
        }

        // The application context is taken only when a context exists, and built-in types cannot
        // reach here with a null one.
        Context applicationContext = context == null ? null : context.getApplicationContext();

        if (tipo == CONEXAO_SERVICO && !ServicoE1.isAutServico()) {
            Log.d(TAG, "Abertura de serviço não autorizada");
            return -404; //Erro de não inicialização correta do serviço E1.
        }

        int ret;
        Log.d(TAG, String.format("[%d] ; [%s] ; [%s] ; [%d]", tipo, param1, param2, param3));

        RetornoPOS rp = new RetornoPOS();
        //param3 pode não ser uma porta para BT
        if (checkConnection(tipo, param1, param2, param3, rp)) {
            return rp.getValor();
        }

        // For built-in types, the device model string decides which device object is opened, not
        // the specific code in tipo. Any model not listed gives -5.
        if (isTipoAcoplada(tipo)) {
            String modeloDispositivo = Android.GetModeloDispositivo();
            Log.d(TAG, "Dispositivo detectado: " + modeloDispositivo);

            Activity activity;
            // A context that is not an Activity falls back to Termica's activity; when that is
            // null, the models that need an Activity get -408 instead of an open attempt.
            if (context instanceof Activity) {
                activity = (Activity) context;
            } else { // Serviço
                activity = Termica.getActivity();
            }

            switch (modeloDispositivo) {
                case "MiniPDV M8":
                case "MiniPDV M10":
                    if (activity != null) {
                        ret = conM8.abrir(activity);
                    } else {
                        ret = -408;
                    }
                    break;
                case "M2-203":
                case "M2-Pro":
                    ret = conImin.abrir(applicationContext, "spi");
                    break;
                case "rk3568_r":
                case "Swift 1":
                case "D1":
                case "D4-503":
                case "D4-504":
                case "I22T01":
                    ret = conImin.abrir(applicationContext, "usb");
                    break;
                case "M11Pro":
                case "Handheld-POS":
                    if (activity != null) {
                        ret = conM11.abrir(activity);
                    } else {
                        ret = -408;
                    }
                    break;
                case "EP5855":
                    ret = ConSmartPOS.abrir(applicationContext);
                    break;
                default:
                    ret = -5;
            }
            return ret;
        }

        // Only external types reach this switch, since checkConnection has already returned for
        // anything outside the two lists.
        switch (tipo) {
            case CONEXAO_USB:          //USB
                ret = abrirUSB(param1);
                break;

            case CONEXAO_SERIAL:       //Serial
                ret = ConSerial.abrir(param1, param2, param3);
                break;

            case CONEXAO_BLUETOOTH:    //Bluetooth
                ret = ConBluetooth.abrir(param2);
                break;

            case CONEXAO_TCP_IP:       //TCP/IP
                ret = ConTCP_IP.abrir(param2, param3);
                break;

            case CONEXAO_SERVICO:
                ret = ConService.abrir(param2, param3);
                break;

            default:
                ret = -2;
        }

        return ret;
    }

    public final int Escrever(byte[] buffer) {
        // -2 stays the result for any tipo value not matched by a case below.
        int ret = -2;

        switch (getTipo()) {
            case SEM_CONEXAO:
                ret = -4;
                break;

            case CONEXAO_USB:
                ret = escreverUSB(buffer);
                break;

            case CONEXAO_TCP_IP:
                ret = ConTCP_IP.escrever(buffer);
                break;

            case CONEXAO_SERIAL:
                ret = ConSerial.escrever(buffer);
                break;

            case CONEXAO_SMARTPOS:
                ret = ConSmartPOS.escrever(buffer);
                break;

            case CONEXAO_M8:
                ret = conM8.escrever(buffer);
                break;

            case CONEXAO_BLUETOOTH:
                ret = ConBluetooth.escrever(buffer);
                break;

            case CONEXAO_SERVICO:
                ret = ConService.escrever(buffer);
                break;
            case CONEXAO_IMIN:
                ret = conImin.escrever(buffer);
                break;
            case CONEXAO_M11:
                ret = conM11.escrever(buffer);
                break;
        }

        return ret;
    }

    public final int Fechar() {
        int ret;
        // Computed before any state changes, this records whether a built-in link was active when
        // Fechar was called.
        boolean conAcopFlag = isTipoAcoplada(getTipo());

        // The service authorization check runs before the no-connection check, so an unauthorized
        // service link gets -405 rather than -4.
        if (getTipoExterna() == CONEXAO_SERVICO && !ServicoE1.isAutServico()) {
            Log.d(TAG, "Fechamento de serviço não autorizado");
            return -405;
        }

        Log.d(TAG, String.format("t: %d; ta: %d; te: %d", getTipo(), getTipoAcoplada(), getTipoExterna()));
        Log.d(TAG, String.format("[%s] ; [%d]", getParam1(), getParam2()));

        if (getTipo() == SEM_CONEXAO) { // semConexão
            return -4;
        }

        // The close is chosen by tipoExterna, not tipo; with only a built-in link recorded, this
        // gives -2.
        switch (getTipoExterna()) { // primeiro recursos externos são fechados
            case CONEXAO_USB:          //USB
                ret = fecharUSB();
                break;

            case CONEXAO_BLUETOOTH:    //Bluetooth
                ret = ConBluetooth.fechar();
                break;

            case CONEXAO_SERVICO:          //serviço
                ret = ConService.fechar();
                break;

            case CONEXAO_SERIAL:
                ret = ConSerial.fechar();
                break;


            case CONEXAO_TCP_IP:
                ret = ConTCP_IP.fechar();
                break;

            default:
                ret = -2;
                break;
        }

        // Only the two built-in types named here are closed. Their result replaces ret, and
        // clearing the flag makes Fechar return it rather than 0.
        if (getTipoAcoplada() == Conexao.CONEXAO_SMARTPOS) {
            ret = ConSmartPOS.fechar();
            Conexao.setTipoAcoplada(SEM_CONEXAO);
            conAcopFlag = false; //forçar atualização do código de retorno, se retornar 0
        } else if (getTipoAcoplada() == Conexao.CONEXAO_M11) {
            ret = conM11.fechar();
            Conexao.setTipoAcoplada(SEM_CONEXAO);
            conAcopFlag = false; //forçar atualização do código de retorno, se retornar 0
        }

        // Passing false resets tipo as well, so after any close past the checks above, Escrever
        // and Ler return -4.
        cleanConnection(false);

        Log.d(TAG, String.format("result: %d", ret));

        // With a built-in link active and neither close above taken, the result is forced to 0.
        // Example: tipo is M8 and tipoExterna is 0, so ret is -2, the flag stays true and Fechar
        // returns 0.
        return !conAcopFlag ? ret : 0;
    }

    public final int Ler(byte[] buffer) {
        int ret;

        // The buffer is used only by the built-in write-and-read path; every other transport reads
        // without it, and built-in types not listed get -2.
        switch (getTipo()) {

            case SEM_CONEXAO:
                ret = -4;
                break;

            case CONEXAO_USB:
                ret = lerUSB();
                break;

            case CONEXAO_TCP_IP:
                ret = ConTCP_IP.ler();
                break;

            case CONEXAO_SERIAL:
                ret = ConSerial.ler();
                break;

            case CONEXAO_SMARTPOS:
                ret = ConSmartPOS.escreverLer(buffer);
                break;

            case CONEXAO_BLUETOOTH:
                ret = ConBluetooth.ler();
                break;

            case CONEXAO_SERVICO:
                ret = ConService.ler();
                break;
            default:
                ret = -2;
                break;
        }

        return ret;
    }

    /**
     * Only an active service link returns data; any other type sets rp to -9999 and an
     * unauthorized service sets -406, and both return null.
     */
    public final byte[] ReceberDados(RetornoPOS rp, int aMaxLen) {
        byte[] dados = null;

        if (getTipo() != CONEXAO_SERVICO) {
            rp.setValor(-9999);
        } else if (!ServicoE1.isAutServico()) {
            rp.setValor(-406); //Erro de não inicialização correta do serviço E1.
        } else {
            dados = ConService.receberDados(rp, aMaxLen);
        }

        return dados;
    }

    public ConImin getConImin() {
        return conImin;
    }

    public ConM11 getConM11() {
        return conM11;
    }

    public ConM8 getConM8() {
        return conM8;
    }
}
