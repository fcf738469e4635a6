package com.altania.e1.Balanca;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A scale on a pseudo-terminal behind a device path (through the stand-ins' SERIAL_PORT_MAP): answers each ENQ
 * (0x05) it receives with {@link #resposta} (none when null) and keeps every byte the host sent.
 */
final class BalancaSimulada implements AutoCloseable {
    static {
        System.loadLibrary("pty_teste");
    }

    private static native FileDescriptor abrirPty(String caminho);

    private static native void fecharPty();

    private final FileInputStream entrada;
    private final FileOutputStream saida;
    private final ByteArrayOutputStream recebido = new ByteArrayOutputStream();
    volatile String resposta;

    BalancaSimulada(String caminho, String resposta) {
        FileDescriptor mestre = abrirPty(caminho);
        entrada = new FileInputStream(mestre);
        saida = new FileOutputStream(mestre);
        this.resposta = resposta;
        Thread atendente = new Thread(this::atender);
        atendente.setDaemon(true);
        atendente.start();
    }

    private void atender() {
        byte[] buf = new byte[256];
        try {
            for (int n; (n = entrada.read(buf)) > 0; ) {
                synchronized (recebido) {
                    recebido.write(buf, 0, n);
                }
                for (int i = 0; i < n; i++)
                    if (buf[i] == 0x05 && resposta != null) saida.write(resposta.getBytes(ISO_8859_1));
            }
        } catch (IOException fim) {
            // the pair is closed
        }
    }

    /** The bytes the host sent so far, once at least {@code n} arrived (or after two seconds). */
    String recebido(int n) throws InterruptedException {
        for (int t = 0; t < 200 && recebido.size() < n; t++) Thread.sleep(10);
        synchronized (recebido) {
            return recebido.toString(ISO_8859_1);
        }
    }

    @Override
    public void close() throws IOException {
        fecharPty();
        entrada.close();
    }
}
