/*
 * Wraps one blocking TCP client socket for the payment bridge. Connect, read and write each run
 * their socket work on a new worker thread that the caller then joins, so every call still blocks
 * until it is done. Each worker reports back through fields of a local Runnable class that are
 * read only after join, which makes the worker's writes visible to the caller. The shared socket
 * field is set by connect and cleared by close or a failed connect, so connect must succeed before
 * readAll or write is used.
 */
package com.altania.e1.Pagamento.Brigde;

import android.util.Log;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

final class TcpSocket
{
    public static final String TAG = "TcpSocket";

    /**
     * Null before connect, after close and after a failed connect; isConnected relies on that.
     */
    private Socket socket;

    public TcpSocket()
    {
    }

    public void close()
    {
        try
        {
            Log.d(TAG, "Encerrando conexão...");
            // If connect was never called or failed, socket is null here; the resulting
            // NullPointerException is caught and logged, and the field is still cleared below.
            socket.close();
            Log.d(TAG, "Conexão encerrada com sucesso");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.e(TAG, "Error: " + ex.getMessage());
        }

        socket = null;
    }

    /**
     * Returns true only when the worker created and connected a socket within the 4000 ms connect
     * timeout; any failure, including interruption while waiting, returns false.
     */
    public boolean connect(String ip, int port)
    {
        class TcpConnect implements Runnable
        {
            private boolean error;

            public boolean isError()
            {
                return error;
            }

            public void run()
            {
                try
                {
                    // The shared field is assigned before connecting, so a failure must reset it
                    // to null below, otherwise isConnected would report true for an unconnected,
                    // unclosed socket.
                    socket = new Socket();
                    socket.connect(new InetSocketAddress(ip, port), 4000);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e(TAG, "Error: " + ex.getMessage());
                    socket = null;
                    error = true;
                }
            }
        }

        TcpConnect tcpConnect = new TcpConnect();
        Thread threadTcpConnect = new Thread(tcpConnect);
        threadTcpConnect.start();
        try
        {
            Log.d(TAG, String.format("Conectando-se com %s:%d", ip, port));
            // Android throws NetworkOnMainThreadException for socket I/O on the main thread; doing
            // it in the worker avoids that, while join keeps the call synchronous.
            threadTcpConnect.join();
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
            Log.e(TAG, "Error: " + ex.getMessage());
            return false;
        }

        if (socket != null && !tcpConnect.isError())
        {
            Log.d(TAG, "Conexão bem-sucedida");
            return true;
        }
        else
        {
            Log.e(TAG, "Erro ao se conectar");
            return false;
        }
    }

    public boolean isConnected()
    {
        return socket != null && !socket.isClosed();
    }

    /**
     * Returns the bytes received, or null on error, on interruption or when nothing was read,
     * including end of stream. With getTransactionResponse false it does one read of at most 8192
     * bytes under a 4000 ms timeout. With true it waits up to timeoutResposta ms per read and
     * keeps reading while more bytes are already available.
     */
    public byte[] readAll(boolean getTransactionResponse, int timeoutResposta)
    {
        class TcpReadAll implements Runnable
        {
            private boolean error;
            private int numReadTotal;
            private byte[] rdBuffer;

            public int getNumReadTotal()
            {
                return numReadTotal;
            }
            public byte[] getRdBuffer()
            {
                return rdBuffer;
            }
            public boolean isError()
            {
                return error;
            }

            public void run()
            {
                try
                {
                    int numRead;
                    DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
                    // A read that gets no data before the timeout throws SocketTimeoutException,
                    // which is caught below and sets error.
                    socket.setSoTimeout(4000);
                    byte[] buffer = new byte[8192];
                    ArrayList<Byte> auxArray = new ArrayList<>();
                    if (getTransactionResponse)
                    {
                        socket.setSoTimeout(timeoutResposta);
                        // Each pass appends the chunk and then sleeps 100 ms so that later
                        // segments of the response can arrive before available() is checked. The
                        // loop ends on the first check that finds nothing pending.
                        do
                        {
                            numRead = dataInputStream.read(buffer);
                            if (numRead != -1)
                            {
                                numReadTotal += numRead;
                                auxArray.addAll(Utilidades.bytes2array(false, Arrays.copyOf(buffer, numRead)));
                            }
                            try
                            {
                                Thread.sleep(100);
                            }
                            catch (InterruptedException ex)
                            {
                                ex.printStackTrace();
                                Log.e(TAG, "Error: " + ex.getMessage());
                                error = true;
                            }
                            Arrays.fill(buffer, (byte)0);
                        }
                        while (dataInputStream.available() > 0);
                        // Example: chunks of 512 and 300 bytes give numReadTotal 812 and an
                        // 812-element list joined into the result.
                        rdBuffer = Utilidades.array2bytes(false, auxArray);
                    }
                    else
                    {
                        numRead = dataInputStream.read(buffer);
                        if (numRead != -1)
                        {
                            // Only the first numRead bytes are copied, so stale buffer contents
                            // never reach the caller.
                            numReadTotal = numRead;
                            rdBuffer = Arrays.copyOf(buffer, numRead);
                        }
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e(TAG, "Error: " + ex.getMessage());
                    error = true;
                }
            }
        }

        TcpReadAll tcpReadAll = new TcpReadAll();
        Thread threadTcpReadAll = new Thread(tcpReadAll);
        threadTcpReadAll.start();
        try
        {
            Log.d(TAG, "Lendo dados...");
            threadTcpReadAll.join();
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
            Log.e(TAG, "Error: " + ex.getMessage());
            return null;
        }

        // A zero total also covers an immediate end of stream, where rdBuffer stays null.
        if (tcpReadAll.isError() || tcpReadAll.getNumReadTotal() == 0)
        {
            Log.e(TAG, "Erro ao ler dados");
            return null;
        }
        else
        {
            Log.d(TAG, "Dados lidos com sucesso");
            return tcpReadAll.getRdBuffer();
        }
    }

    /**
     * Returns the number of bytes written, or -1 on failure or interruption. A null socket or null
     * data fails inside the worker and also gives -1.
     */
    public int write(byte[] data)
    {
        class TcpWrite implements Runnable
        {
            private boolean error;
            private int sz;

            public int getSz()
            {
                return sz;
            }
            public boolean isError()
            {
                return error;
            }

            public void run()
            {
                try
                {
                    DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());
                    dataOutputStream.write(data, 0, data.length);
                    dataOutputStream.flush();
                    // size() counts only the bytes written through this wrapper since it was
                    // created in this call, so it equals data.length.
                    sz = dataOutputStream.size();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.e(TAG, "Error: " + ex.getMessage());
                    error = true;
                }
            }
        }

        TcpWrite tcpWrite = new TcpWrite();
        Thread threadTcpWrite = new Thread(tcpWrite);
        threadTcpWrite.start();
        try
        {
            Log.d(TAG, "Escrevendo dados...");
            threadTcpWrite.join();
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
            Log.e(TAG, "Error: " + ex.getMessage());
            return -1;
        }

        if (tcpWrite.isError())
        {
            Log.e(TAG, "Erro ao escrever dados");
            return -1;
        }
        else
        {
            Log.d(TAG, "Dados escritos com sucesso");
            return tcpWrite.getSz();
        }
    }
}
