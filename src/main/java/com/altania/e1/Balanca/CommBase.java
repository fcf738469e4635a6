/*
 * Declares what a serial transport must offer Comm: open with line settings, write, read,
 * command-reply exchange, read-time setting and close, all returning int except the setter.
 */
package com.altania.e1.Balanca;

public abstract class CommBase     // classe base para conexão (COM/USB/IP/ETC.)...
{
    public abstract int abrir(int device, int baudrate, char par, int stopbits);
    public abstract int escrever( byte[] buffer, int size);
    public abstract int ler(     byte[] rsp, int expectedSize, boolean continuousRead);
    public abstract int directIO(byte[] cmd, int commandLength, byte[] rsp, int expectedsize, boolean continuousRead);
    public abstract void setContinuousReadTime( int continuousReadTime);
    public abstract int fechar ();
};
