/*
 * Drives a printer through the app.printer PrinterManager singleton. abrir obtains the instance,
 * initializes it for USB or SPI and records the coupled connection as type 7; escrever hands raw
 * bytes to it, and fechar resets it and drops the reference. A non-null imin marks the connection
 * as open, and abrir also stores a static reopen callback that repeats the USB initialization.
 */
package com.altania.e1.Comunicacao;

import app.printer.PrinterManager;
import app.printer.PrinterManager.PrinterType;

import android.content.Context;

import com.altania.e1.Impressora.Impressoras.ImplementacaoTermica;

public final class ConImin {

    public static final String IMIN_USB = "usb";
    public static final String IMIN_BLUETOOTH = "bluetooth";
    public static final String IMIN_SPI = "spi";

    private PrinterManager imin = null;

    @Deprecated
    @FunctionalInterface
    public interface IReopen {
        void reopen();
    }

    @Deprecated
    private static IReopen callback;
    public ConImin(){

    }

    /**
     * Trims and lowercases the name; anything other than usb or bluetooth becomes spi, and a null
     * name throws NullPointerException.
     */
    private String checkSubtype(String subtypeIn){
        String toCheck = subtypeIn.trim().toLowerCase();
        if(toCheck.equals(IMIN_USB) || toCheck.equals(IMIN_BLUETOOTH)) return toCheck;
        return IMIN_SPI;
    }

    public PrinterManager getImin() {
        return imin;
    }

    /**
     * Hands out the callback only while ImplementacaoTermica.isUnlocked() is true, otherwise null.
     */
    @Deprecated
    public static IReopen getCallback(){
        return ImplementacaoTermica.isUnlocked() ? callback : null;
    }

    @Deprecated
    private static void setCallback(IReopen callbackIn){
        callback = callbackIn;
    }

    private void setImin(PrinterManager iminIn) {
        this.imin = iminIn;
    }

    public int abrir(Context context,String modelName){
        if(this.getImin() != null){
            return -6;
        }

        if (Conexao.getTipoAcoplada() != 0){
            return -173 + 1;
        }

        if(context == null){
            return -173;
        }

        //*** Obtém um obj PrinterManager a partir do contexto. Se este objeto NÃO foi obtido, a conexão não prossegue.
        this.setImin(PrinterManager.getInstance(context));

        //*** Caso não consiga obter uma instancia do PrinterManager, retorna um erro.
        if (this.getImin() == null) {
            return -173;
        }

        String lowerModel = this.checkSubtype(modelName);

        // Only the usb subtype resets the device first; bluetooth and the default both initialize
        // as SPI.
        if(lowerModel.equals(IMIN_USB)){
            this.getImin().resetDevice();
            this.getImin().initPrinter(PrinterType.USB);
        } else if(lowerModel.equals(IMIN_BLUETOOTH)){
            this.getImin().initPrinter(PrinterType.SPI);
        } else {
            //*** SPI é o padrão
            this.getImin().initPrinter(PrinterType.SPI);
        }
        //*** Define o tipo da conexão acoplada
        Conexao.setTipoAcoplada(7);
        //*** Salva o tipo da conexão (Embutida, Externa ou IMin)
        Conexao.setTipo(Conexao.getTipoAcoplada());
        // The callback is static, so the latest abrir replaces it; reopen waits one second, then
        // refetches the instance into this object and initializes it as USB whatever subtype was
        // opened.
        setCallback(new IReopen() {
            @Override
            public void reopen() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {}
                setImin(PrinterManager.getInstance(context));
                getImin().resetDevice();
                getImin().initPrinter(PrinterType.USB);
            }
        });
        return 0;
    }

    public int escrever(byte[] dados){
        int len = (dados == null) ? -1 : dados.length;
        if(this.getImin() == null){
            return -4;
        }
        if(dados == null){
            return -175;
        } else {
            this.getImin().sendRawData(dados);
        }
        // An empty array is still sent but reported as -176; otherwise the length is returned
        // without any confirmation from the printer.
        return (len <= 0) ? -176 : len;
    }

    public int fechar(){

        if(this.getImin() == null){
            return -4;
        }

        this.getImin().resetDevice();

        this.setImin(null);

        return 0;
    }

}
