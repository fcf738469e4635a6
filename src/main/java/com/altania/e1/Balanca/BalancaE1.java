/*
 * Exposes the scale driver as static methods that each forward to one ImplementacaoBalanca
 * instance shared by the whole process. Opening, configuring, reading and closing therefore all
 * act on the same connection state. Two overloads adapt their arguments: AbrirSerial takes parity
 * as a String, and DirectIO takes Strings and returns JSON text instead of filling a byte array.
 */
package com.altania.e1.Balanca;

import android.content.Context;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class BalancaE1 {

    /**
     * Created once at class load and never replaced, so every static call below sees the state
     * left by the previous one.
     */
    static private ImplementacaoBalanca bal = new ImplementacaoBalanca();

    static public  int    ObterTipoConexao()                            { return bal.obterTipoConexao(); }
    static public  int    ObterModeloBalanca()                          { return bal.obterModeloBalanca(); }
    static public  int    ConfigurarModeloBalanca(int ModeloBalanca)    { return bal.configurarModeloBalanca(ModeloBalanca); }
    static public  int    ObterProtocoloComunicacao()                   { return bal.obterProtocoloComunicacao(); }
    static public  int    ConfigurarProtocoloComunicacao( int Protocolo)
                                                                        { return bal.configurarProtocoloComunicacao(Protocolo); }
    static public  int    TararBalanca()                                { return bal.tararBalanca(); }
    static public  int    ZerarBalanca()                                { return bal.zerarBalanca(); }
    static public  int    Fechar()                                      { return bal.fechar(); }
    static public  String LerPreco(     int type)                       { return bal.lerPreco(type); }
    static public  String LerPeso(      int type)                       { return bal.lerPeso(type); }
    static public  String LerTotal(     double price)                   { return bal.lerTotal(price); }
    static public  String LerTara()                                     { return bal.lerTara(); }
    static public  int    LigarDesligarDisplay()                        { return bal.ligarDesligarDisplay(); }
    static public  void   SetContinuousReadTime( int continuousReadTime)
                                                                        { bal.setContinuousReadTime(continuousReadTime); }
    static public  int    GetContinuousReadTime()                       { return bal.getContinuousReadTime(); }

    static public  int    AbrirSerial(int device, int baudrate, char par, int stopbits)
                                                                        { return bal.abrir(device, baudrate, par, stopbits); }
    static public  int    AbrirUSB(     int vid_pid)                    { return bal.abrir( vid_pid); }
    static public  int    DirectIO( byte cmd[],   int commandLength, byte rsp[],  int expectedSize, boolean wa ) { return bal.directIO(cmd, commandLength, rsp, expectedSize, wa); }


    static public  void   setContext(Context ctx) {
        bal.setContext(ctx);
    }

    /**
     * Only the first character of par is passed on, so "E" and "Even" both give 'E'. An empty
     * string throws StringIndexOutOfBoundsException from charAt(0).
     */
    static public  int    AbrirSerial(int device, int baudrate, String par, int stopbits) {
        char parentis = par.charAt(0);
        return bal.abrir(device, baudrate, parentis, stopbits);
    }

    /**
     * The reply buffer is built from the UTF-8 bytes of rsp, so rsp sets its size. For example,
     * ten ASCII spaces give a 10-byte buffer, while one two-byte UTF-8 character counts as two
     * bytes.
     */
    static public  String    DirectIO(String cmd,   int commandLength, String rsp,  int expectedSize, boolean wa ) {
        byte[] buff1, buff2 ;
        JSONObject resultAsJSON = new JSONObject();
        String result = "";

        // Decided before the call. A zero or negative expectedSize means the JSON gets no "dados"
        // key, only "quantidade".
        boolean isRead = expectedSize>0;
        buff1 = cmd.getBytes(StandardCharsets.UTF_8);
        buff2 = rsp.getBytes(StandardCharsets.UTF_8);

        int qtd = bal.directIO( buff1, commandLength, buff2, expectedSize, wa);
        // The whole buffer is decoded, not just the first qtd bytes, so any bytes still holding
        // rsp's original content appear in the text.
        rsp = new String( buff2, StandardCharsets.UTF_8);

        try {
            resultAsJSON.put( "quantidade",qtd);
            if (isRead)
                resultAsJSON.put("dados",rsp);
            result = resultAsJSON.toString();
        } catch (Exception e) {
            Log.e("ERRO" ,"DirectIO("+e.getMessage()+")");
        }
        return result;
    }
}
