/*
 * Routes open, read, write, direct-exchange and close calls to one of three transports (serial,
 * TCP or USB), chosen by tipoConexao, which records the single link that may be open at a time.
 * Each abrir returns -6 while another link is open, sets tipoConexao only when the transport
 * returns 0, and drops the transport object on failure. Calls made with no open link return -4.
 * The continuous-read time is kept here and pushed into each transport as it opens, so it can be
 * set before or after opening.
 */
package com.altania.e1.Balanca;

import com.altania.e1.Impressora.Impressoras.InfoDispositivo;

import android.content.Context;

import com.SyreRix.serialPort.SerialPort;

final class Comm {

    /**
     * Typed as CommBase so it can hold either of the serial implementations chosen in abrir.
     */
    private CommBase serial;
    private CommTCP TCP;
    private CommUSB USB;

    private TipoConexao tipoConexao;
    private int continuousReadTime;

    /**
     * Must be set through setContext before abrir(int vid_pid), which returns -403 while it is
     * null.
     */
    Context mContext=null;

    public Comm(){
        // This default is handed to whichever transport opens first, unless setContinuousReadTime
        // changes it beforehand.
        this.continuousReadTime = 500;

        setTipoConexao(TipoConexao.SemConexao);
    }

    private void setTipoConexao( TipoConexao tipo){
        this.tipoConexao = tipo;
    }

    public int abrir( String IPAddress, int Port) {
        int result;

        if (TCP != null)
            return -6;

        if (getTipoConexao() != TipoConexao.SemConexao)
            return -6;

        TCP = new CommTCP();

        if (( result = TCP.abrir( IPAddress,Port)) == 0) {
            setTipoConexao(TipoConexao.ConexaoTCP);
            TCP.setContinuousReadTime(getContinuousReadTime());
        }
        else
            TCP = null;

        return result;
    }

    public int abrir(int device, int baudrate, char par, int stopbits) {
        int result;

        if (serial != null)
            return -6;

        if (getTipoConexao() != TipoConexao.SemConexao)
            return -6;

        // dispositivos iMin ou RK3562 usam a implementação SerialPort
        if (InfoDispositivo.Propriedades.getFabricante().equals("iMin") || SerialPort.isRk3562()) {
            serial = new SerialPort();
        }else{
            serial = new CommSerial();
        }

        // On success the stored read time is copied into the new port, so a value set while closed
        // takes effect. On failure serial is cleared so a later call can retry.
        if (( result = serial.abrir( device, baudrate, par, stopbits)) == 0) {
            setTipoConexao(TipoConexao.ConexaoSerial);
            serial.setContinuousReadTime(getContinuousReadTime());
        }
        else
            serial = null;

        return result;
    }

    public int abrir(int vid_pid) {
        int result;

        if (mContext == null)
            return -403;

        if (getTipoConexao() != TipoConexao.SemConexao)
            return -6;

        // Reuses the CommUSB built by setContext when one exists. Unlike the serial and TCP paths,
        // an existing object does not block opening.
        if (USB == null)
            USB = new CommUSB(mContext);
        if (( result = USB.abrir(vid_pid)) == 0) {
            setTipoConexao(TipoConexao.ConexaoUSB);
            USB.setContinuousReadTime(getContinuousReadTime());
        }
        else
            USB = null;

        return result;
    }

    public int fechar (){
        int result;

        // The transport's own result is returned, but the object is released and tipoConexao reset
        // whatever that result is. A failed close still leaves Comm ready for a new abrir.
        switch (getTipoConexao()) {
            case ConexaoSerial:
                if(serial == null)
                    return -4;

                result = serial.fechar();
                serial = null;
                break;
            case ConexaoTCP:
                if(TCP == null)
                    return -4;

                result = TCP.fechar();
                TCP = null;
                break;
            case ConexaoUSB:
                if(USB == null)
                    return -4;

                result = USB.fechar();
                USB = null;
                break;
            case SemConexao:
            default:
                return -4;
        }

        setTipoConexao( TipoConexao.SemConexao);

        return result;
    }

    public int ler(         byte[] buffer, int size, boolean  continuousRead)
    {
        switch (getTipoConexao()) {
            case ConexaoSerial:
                if(serial == null)
                    return -4;
                return serial.ler(buffer,size,continuousRead);
            case ConexaoTCP:
                if(TCP == null)
                    return -4;
                // The TCP transport takes no continuousRead flag, so the flag is ignored on this
                // path.
                return TCP.ler(buffer,size);
            case ConexaoUSB:
                if(USB == null)
                    return -4;
                return USB.ler(buffer,size, continuousRead );
            case SemConexao:
            default:
                return -4;
        }
    }

    public int escrever(   byte[] buffer, int size)
    {
        switch (getTipoConexao()) {
            case ConexaoSerial:
                if(serial == null)
                    return -4;
                return serial.escrever(buffer, size);
            case ConexaoTCP:
                if(TCP == null)
                    return -4;
                return TCP.escrever(buffer, size);
            case ConexaoUSB:
                if(USB == null)
                    return -4;
                return USB.escrever(buffer, size);
            case SemConexao:
            default:
                return -4;
        }
    }

    public int directIO(   byte[] cmd,  int commandLength, byte[] replyBuffer, int expectedReplySize,
                           boolean continuousRead)
    {
        // Normalises the arguments before dispatch. For example, directIO(null, -1, null, 5,
        // false) passes an empty cmd with length 0 and an empty reply buffer with expected size 5.
        if (cmd         ==null)
            cmd          = new byte[0];
        if (commandLength<0)
            commandLength= 0;
        if (replyBuffer ==null)
            replyBuffer  = new byte[0];
        if (expectedReplySize<0)
            expectedReplySize= 0;

        switch (getTipoConexao()) {
            case ConexaoSerial:
                if(serial == null)
                    return -4;

                return serial.directIO(cmd, commandLength, replyBuffer, expectedReplySize, continuousRead);
            case ConexaoTCP:
                if(TCP == null)
                    return -4;
                return TCP.directIO(cmd, commandLength, replyBuffer, expectedReplySize);
            case ConexaoUSB:
                if(USB == null)
                    return -4;
                return USB.directIO(cmd, commandLength, replyBuffer, expectedReplySize, continuousRead);
            case SemConexao:
            default:
                return -4;
        }
    }

    public int getContinuousReadTime() {
        return continuousReadTime;
    }

    public TipoConexao getTipoConexao() {
        return tipoConexao;
    }

    public void setContext(Context ctx)
    {
        mContext = ctx;
        // A new CommUSB is created on every call unless a USB connection is open.
        if (getTipoConexao() != TipoConexao.ConexaoUSB) {
            if (this.USB != null)
                this.USB.fechar();
            this.USB = new CommUSB(mContext);
        }
    }

    public void setContinuousReadTime(int continuousReadTime) {
        // Updates the open transport if there is one, and always stores the value so the next
        // abrir hands it to the new transport.
        switch (getTipoConexao()) {
            case ConexaoSerial:
                if(serial != null)
                    serial.setContinuousReadTime(continuousReadTime);
                break;
            case ConexaoTCP:
                if(TCP != null)
                    TCP.setContinuousReadTime(continuousReadTime);
                break;
            case ConexaoUSB:
                if(USB != null)
                    USB.setContinuousReadTime(continuousReadTime);
                break;
            case SemConexao:
            default:
                break;
        }

        this.continuousReadTime = continuousReadTime;
    }

    /**
     * valor gives each connection kind an int code from 0 to 3, with SemConexao as 0.
     */
    public enum TipoConexao {
        SemConexao   (0),
        ConexaoSerial(1),
        ConexaoTCP   (2),
        ConexaoUSB   (3);

        int valor;
        TipoConexao(int valor) {
            this.valor = valor;
        }
    }
}
