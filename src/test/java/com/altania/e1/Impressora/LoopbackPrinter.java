package com.altania.e1.Impressora;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A TCP printer on the loopback: records every byte it receives and answers DLE EOT n with
 * status[n] (when set) and GS I 68 with "_" + serial + NUL.
 */
public class LoopbackPrinter implements AutoCloseable {
    public final int[] status = {-1, 0, 0, 0, 0, -1};
    public String serial = "SN1234";
    private final ServerSocket server;
    private final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    private volatile Socket cliente;

    public LoopbackPrinter() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::servir);
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void servir() {
        try {
            cliente = server.accept();
            InputStream in = cliente.getInputStream();
            OutputStream out = cliente.getOutputStream();
            int a = -1, b = -1, c;
            while ((c = in.read()) >= 0) {
                synchronized (recebido) {
                    recebido.write(c);
                }
                if (a == 0x10 && b == 0x04 && c >= 1 && c <= 4 && status[c] >= 0) out.write(status[c]);
                if (a == 0x1D && b == 'I' && c == 68) out.write(("_" + serial + "\0").getBytes());
                a = b;
                b = c;
            }
        } catch (Exception fim) {
            // the link was closed
        }
    }

    /** What arrived so far (after a short wait for bytes in flight), and starts a new record. */
    public byte[] bytes() throws InterruptedException {
        Thread.sleep(150);
        synchronized (recebido) {
            byte[] b = recebido.toByteArray();
            recebido.reset();
            return b;
        }
    }

    /** Drops the link as a printer switched off would. */
    @Override
    public void close() throws Exception {
        for (int i = 0; i < 20 && cliente == null; i++) Thread.sleep(50);
        if (cliente != null) cliente.close();
        server.close();
    }
}
