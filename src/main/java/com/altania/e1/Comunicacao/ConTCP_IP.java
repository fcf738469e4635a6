/*
 * Opens plain TCP connections to a host and port and stores them in 1000 static slots, addressed
 * by Conexao's nextSocket counter. abrir connects on a worker thread, escrever writes on a new
 * thread, and ler does one read of up to 1024 bytes and stores the reply as Conexao print data.
 * fechar closes the socket and moves the index to the next slot, so each slot serves one
 * connection. All results are int codes shared with the other Conexao classes.
 */
package com.altania.e1.Comunicacao;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ConTCP_IP extends Conexao {

    /**
     * Static, so every caller sees the same table and the same current slot from getNextSocket().
     */
    private static Socket[] sockets = new Socket[1000];

    public ConTCP_IP() {
    }

    /**
     * Same codes as the other socket opener: 0, -171 when the index is exhausted, -6 when the slot
     * is occupied, -172 while an external type is set, -178/-179 when waiting fails, and -173 on
     * connect failure.
     */
    public static int abrir(final String service, final int port) {

        if (getNextSocket() >= 1000) {
            return -171;
        }

        if (getSocket(getNextSocket()) != null) {
            return -6;
        }

        if (getTipoExterna() != 0) {
            return -172;
        }

        class GetPrinter implements Runnable {

            private Socket Socket;
            private int error = 0;

            public int getError() {
                return error;
            }

            public Socket getSocket() {
                return Socket;
            }

            public void run() {
                try {
                    Socket = new Socket(service, port);
                    // This 2000 ms read timeout is never changed later, so ler waits at most this
                    // long for data.
                    Socket.setSoTimeout(2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    error = 1;
                }
            }
        }

        GetPrinter getPrinter = new GetPrinter();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor
                    .submit(getPrinter)
                    .get();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
            return -178;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            return -179;
        } finally {
            // Shutting down in finally releases the worker thread even when get throws.
            executor.shutdown();
        }

        if ((getPrinter.getSocket() != null) && (!(getPrinter.getError() == 1))) {
            setSocket(getNextSocket(), getPrinter.getSocket());
            // Marks the external type as in use, so the other socket opener and later calls here
            // return -172.
            setTipoExterna(3);
            setTipo(getTipoExterna());
            setParam1(service);
            setParam2(port);
            return 0;
        } else {
            return -173;
        }
    }

    /**
     * Returns the number of bytes written, -4 without a socket, -175 on an I/O error, -176 for an
     * empty array, or -179 if interrupted while joining.
     */
    public static int escrever(final byte[] pDados) {

        if (getSocket(getNextSocket()) == null) {
            return -4;
        }

        class SendData implements Runnable {

            private DataOutputStream dos;
            private int error = 0;
            private int sz;

            public int getError() {
                return error;
            }

            public int getSz() {
                return sz;
            }

            public void run() {
                try {
                    dos = new DataOutputStream(getSocket(getNextSocket()).getOutputStream());
                    dos.write(pDados, 0, pDados.length);
                    dos.flush();
                    sz = dos.size();
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    error = 1;
                }
            }
        }

        SendData data = new SendData();
        Thread ServerThread = new Thread(data);

        ServerThread.start();
        try {
            // A join time of 0 waits with no limit; the write itself has no timeout.
            ServerThread.join(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -179;
        }
        if (data.getError() == 1) {
            return -175;
        } else {
            return (data.getSz() > 0) ? data.getSz() : -176;
        }
    }

    /**
     * Clears the slot only if close throws; the index moves on either way, and 0 is returned.
     */
    public static int fechar() {

        if (getSocket(getNextSocket()) == null) {
            return -4;
        }

        try {
            getSocket(getNextSocket()).close();
        } catch (IOException e) {
            e.printStackTrace();
            setSocket(getNextSocket(), null);
        }

        // each closed connection moves on to the next slot
        setNextSocket(getNextSocket() + 1);
        return 0;
    }

    private static Socket getSocket(final int index) {
        return sockets[index];
    }

    /**
     * Returns 0 and stores the bytes, -4 without a socket, -177 on an I/O error including a read
     * timeout, -81 when the reply is empty, and -178/-179 when waiting fails.
     */
    public static int ler() {
        if (getSocket(getNextSocket()) == null) {
            return -4;
        }

        class GetData implements Runnable {

            DataInputStream dis;
            byte[] read;
            private byte[] data;
            private int error = 0;

            public byte[] getData() {
                return data;
            }

            public int getError() {
                return error;
            }

            public void run() {
                try {
                    dis = new DataInputStream(getSocket(getNextSocket()).getInputStream());
                    int numRead;
                    read = new byte[1024];
                    // A single read takes at most 1024 bytes. With 1500 bytes waiting, only the
                    // first 1024 are returned and the rest stay in the stream for the next ler.
                    numRead = dis.read(read);
                    // numRead is -1 when the peer has closed; the negative array size then throws
                    // outside the IOException catch and surfaces as -178.
                    data = new byte[numRead];
                    System.arraycopy(read, 0, data, 0, numRead);
                } catch (IOException e) {
                    // A read timeout is an IOException, so here it counts as an error (-177), not
                    // as "no data".
                    e.printStackTrace();
                    error = 1;
                }
            }
        }

        GetData getData = new GetData();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            executor
                    .submit(getData)
                    .get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -178;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -179;
        } finally {
            executor.shutdown();
        }

        if (getData.getError() == 1) {
            return -177;
        }

        if (getData.getData() == null || getData.getData().length == 0) {
            return -81;
        } else {
            setPrtData(getData.getData());
            return 0;
        }
    }

    private static void setSocket(final int index, final Socket socket) {
        sockets[index] = null;
        sockets[index] = socket;
    }
}
