/*
 * Keeps socket connections to a host and port in a fixed table of 1000 static slots, and always
 * works on the slot picked by getNextService() from Conexao. abrir connects on a worker thread and
 * stores the socket in that slot; escrever, ler and receberDados then use it, and fechar closes
 * it. fechar then moves the shared index on, so each slot holds one connection for its lifetime.
 * Every operation runs its blocking I/O in a local Runnable on another thread, waits for it, and
 * turns the outcome into an int code or a RetornoPOS value.
 */
package com.altania.e1.Comunicacao;

import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Servico.ServicoE1;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

final class ConService extends Conexao {

    /**
     * Shared by all callers; the index comes from Conexao's nextService counter, not from a
     * free-slot search.
     */
    private static Socket[] services = new Socket[1000];

    public ConService() {
    }

    /**
     * Returns 0 on success, -171 once the slot index reaches 1000, -6 if the current slot already
     * holds a socket, -172 while Conexao reports a non-zero external type, -178 or -179 if waiting
     * on the worker fails, and -173 if the connect failed.
     */
    public static int abrir(final String service, final int port) {

        if (getNextService() >= 1000) {
            return -171;
        }

        if (getService(getNextService()) != null) {
            return -6;
        }

        if (Conexao.getTipoExterna() != 0) {
            return -172;
        }

        // Captures service and port from abrir; the socket and error flag are read back by the
        // caller once the future completes.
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
                    // No connect timeout is set, so this blocks until the OS finishes or refuses
                    // the connect; 3000 ms applies only to later reads.
                    Socket = new Socket(service, port);
                    Socket.setSoTimeout(3000);
                } catch (IOException e) {
                    e.printStackTrace();
                    error = 1;
                }
            }
        }

        GetPrinter getPrinter = new GetPrinter();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> future = executor.submit(getPrinter);
            // Shutting down right after submit still lets the task run to completion, and the
            // single worker thread then ends.
            executor.shutdown();
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -178;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -179;
        }

        // The error flag is checked as well as the socket, because the socket field may already be
        // assigned when setSoTimeout is the step that threw.
        if ((getPrinter.getSocket() != null) && (!(getPrinter.getError() == 1))) {
            setService(getNextService(), getPrinter.getSocket());
            // Recording the external type makes any later abrir here return -172 until Conexao's
            // type goes back to 0.
            Conexao.setTipoExterna(10);
            setTipo(Conexao.getTipoExterna());
            setParam1(service);
            setParam2(port);
            return 0;
        } else {
            return -173;
        }
    }

    /**
     * Returns the number of bytes written, -4 with no open socket, -175 on an I/O error, -176 when
     * nothing was written, or -179 if interrupted.
     */
    public static int escrever(final byte[] pDados) {

        if (getService(getNextService()) == null) {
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
                    dos = new DataOutputStream(getService(getNextService()).getOutputStream());
                    dos.write(pDados, 0, pDados.length);
                    dos.flush();
                    // size() counts only the bytes written through this new wrapper, so it equals
                    // pDados.length; an empty array gives 0.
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
            // A join time of 0 means waiting without limit, so the caller blocks for as long as
            // the write blocks.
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
     * On a clean close the closed socket stays in its slot; the slot is set to null only when
     * close throws. Either way the index still advances and 0 is returned.
     */
    public static int fechar() {

        if (getService(getNextService()) == null) {
            return -4;
        }

        try {
            getService(getNextService()).close();
        } catch (IOException e) {
            e.printStackTrace();
            setService(getNextService(), null);
        }

        // each closed connection moves on to the next slot
        setNextService(getNextService() + 1);
        return 0;
    }

    private static Socket getService(final int index) {
        return services[index];
    }

    /**
     * Reads one reply into Conexao's print data. Returns 0 on success, -4 with no socket, -177 on
     * an error, and -81 on a read timeout or when no bytes arrived.
     */
    public static int ler() {

        if (getService(getNextService()) == null) {
            return -4;
        }

        class GetData implements Runnable {

            private byte[] rdBuffer;
            private int error = 0, numReadTotal = 0;

            public int getError() {
                return error;
            }

            public int getNumReadTotal() {
                return numReadTotal;
            }

            public byte[] getRdBuffer() {
                return rdBuffer;
            }

            public void run() {
                try {
                    // Replaces the 3000 ms set in abrir with the service timeout from ServicoE1,
                    // for this read and all later ones.
                    getService(getNextService()).setSoTimeout(ServicoE1.getServiceTimeout());
                } catch (SocketException e) {
                    e.printStackTrace();
                    error = 1;
                }

                DataInputStream dis;
                try {
                    dis = new DataInputStream(getService(getNextService()).getInputStream());
                    ArrayList<Byte> dataBytes = new ArrayList<>();
                    // One 1 MiB buffer is reused for every chunk, so a single read call can take
                    // up to 1048576 bytes.
                    byte[] data1024 = new byte[1024 * 1024];
                    int numRead;

                    // keep reading while more data is already waiting in the stream
                    do {
                        Arrays.fill(data1024, (byte) 0x00);
                        numRead = dis.read(data1024);
                        numReadTotal += numRead;
                        // Only the first numRead bytes are copied. For example, 300 bytes then 200
                        // more arriving within the 100 ms sleep give two passes and numReadTotal
                        // 500.
                        dataBytes.addAll(Utilidades.bytes2array(false, Arrays.copyOf(data1024, numRead)));
                        try {
                            // The pause lets the rest of a reply reach the socket before
                            // available() is checked; without it a reply split across packets
                            // could be cut short.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            error = 1;
                        }
                    } while (dis.available() > 0);

                    rdBuffer = new byte[dataBytes.size()];
                    rdBuffer = Utilidades.array2bytes(false, dataBytes);
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    error = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    error = 1;
                }
            }
        }

        GetData getData = new GetData();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> future = executor.submit(getData);
            executor.shutdown();
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return -178;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return -179;
        }

        if (getData.getError() == 1) {
            return -177;
        }

        if (getData.getError() == 2 || getData.getNumReadTotal() == 0) {
            return -81;
        } else {
            setPrtData(getData.getRdBuffer());
            return 0;
        }
    }

    /**
     * Works like ler but uses the caller's timeout and returns the bytes, reporting through
     * retornoPos. It sets -4, -178, -179 or -177 with a null result, and sets the byte count on
     * success.
     */
    public static byte[] receberDados(RetornoPOS retornoPos, int pTimeout) {

        final int timeout = pTimeout;

        if (getService(getNextService()) == null) {
            retornoPos.setValor(-4);
            return null;
        }

        class GetData implements Runnable {

            private byte[] rdBuffer;
            private int error = 0, numReadTotal = 0;

            public int getError() {
                return error;
            }

            public int getNumReadTotal() {
                return numReadTotal;
            }

            public byte[] getRdBuffer() {
                return rdBuffer;
            }

            public void run() {
                try {
                    // The caller's timeout stays on the socket afterwards, so a later ler or
                    // receberDados that does not set one inherits it.
                    getService(getNextService()).setSoTimeout(timeout);
                } catch (SocketException e) {
                    e.printStackTrace();
                    error = 1;
                }

                DataInputStream dis;
                try {
                    dis = new DataInputStream(getService(getNextService()).getInputStream());
                    ArrayList<Byte> dataBytes = new ArrayList<>();
                    byte[] data1024 = new byte[1024 * 1024];
                    int numRead;

                    // keep reading while more data is already waiting in the stream
                    do {
                        Arrays.fill(data1024, (byte) 0x00);
                        numRead = dis.read(data1024);
                        numReadTotal += numRead;
                        dataBytes.addAll(Utilidades.bytes2array(false, Arrays.copyOf(data1024, numRead)));
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            error = 1;
                        }
                    } while (dis.available() > 0);

                    rdBuffer = new byte[dataBytes.size()];
                    rdBuffer = Utilidades.array2bytes(false, dataBytes);

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    error = 2;
                } catch (Exception e) {
                    e.printStackTrace();
                    error = 1;
                }
            }
        }

        GetData getData = new GetData();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<?> future = executor.submit(getData);
            executor.shutdown();
            future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            retornoPos.setValor(-178);
            return null;
        } catch (InterruptedException e) {
            e.printStackTrace();
            retornoPos.setValor(-179);
            return null;
        }

        if (getData.getError() == 1) {
            retornoPos.setValor(-177);
            return null;
        }

        // Unlike ler, silence here is not an error: the value is 0 and an empty array is returned
        // instead of null.
        if (getData.getError() == 2 || getData.getNumReadTotal() == 0) {
            retornoPos.setValor(0);
            return new byte[0];
        } else {
            retornoPos.setValor(getData.getNumReadTotal());
            return getData.getRdBuffer();
        }
    }

    /**
     * Overwrites the slot unconditionally; abrir's -6 check is what keeps an open socket from
     * being replaced.
     */
    private static void setService(final int index, final Socket service) {
        services[index] = null;
        services[index] = service;
    }
}
