/*
 * Runs ImplementacaoBridge against a fake terminal on two loopback ports. The status port writes a
 * JSON code holding the current bits and then closes. The transaction port reads one
 * STX/ETX-framed JSON request, sends an acknowledgement, then sends the result. The test starts
 * the startup provider, points the bridge at both ports and sends a credit sale. It then raises a
 * status bit and expects a debit to be refused before it reaches the transaction port. After each
 * test both server sockets are closed, which ends their accept loops.
 */
package com.altania.e1.Pagamento.Brigde;

import static org.junit.Assert.assertEquals;

import androidx.startup.InitializationProvider;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /** A payment terminal on 127.0.0.1: its status port tells its status bits, its transaction port acks a request, then approves it. */
    static class Terminal {
        /**
         * Port 0 lets the system pick a free port. The test reads the chosen port back with
         * getLocalPort.
         */
        final ServerSocket status, transacao;
        final List<JSONObject> pedidos = new ArrayList<>();
        /**
         * Written by the test thread and read by the status server thread, so it is volatile so
         * that the server sees the change.
         */
        volatile int bits = 0;

        Terminal() throws Exception {
            status = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            transacao = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            servir(status, false);
            servir(transacao, true);
        }

        void servir(ServerSocket porta, boolean transacional) {
            Thread t = new Thread(() -> {
                // Closing the server socket makes accept() throw. The exception is caught and the
                // loop ends.
                while (!porta.isClosed()) {
                    try (Socket s = porta.accept()) {
                        OutputStream out = s.getOutputStream();
                        if (!transacional) {
                            // The status reply is sent right away, and continue closes the socket
                            // through try-with-resources.
                            out.write(("{\"code\":" + bits + ",\"content\":\"status\"}").getBytes(StandardCharsets.UTF_8));
                            continue;
                        }
                        InputStream in = s.getInputStream();
                        ByteArrayOutputStream quadro = new ByteArrayOutputStream();
                        // Reads up to ETX (0x03) or end of stream and drops the STX (0x02) bytes,
                        // which leaves just the JSON text.
                        for (int b = in.read(); b != 0x03 && b != -1; b = in.read()) if (b != 0x02) quadro.write(b);
                        JSONObject pedido = new JSONObject(quadro.toString("UTF-8"));
                        pedidos.add(pedido);
                        out.write("{\"code\":0,\"content\":\"recebido\"}".getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        Thread.sleep(300);
                        // The NSU is the request count padded to six digits, so the first request
                        // gets "000001". valor echoes params.valorTotal as a long.
                        JSONObject resultado = new JSONObject().put("nsu", String.format("%06d", pedidos.size()))
                                .put("valor", pedido.getJSONObject("params").optLong("valorTotal"));
                        // The result is nested as a JSON string inside content, and it follows the
                        // acknowledgement after a 300 ms pause.
                        out.write(new JSONObject().put("code", 0).put("content", resultado.toString()).toString().getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        Thread.sleep(300);
                    } catch (Exception e) {
                        // closed at the end of the test
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }
    }

    private Terminal terminal;

    @After
    public void fechar() throws Exception {
        terminal.status.close();
        terminal.transacao.close();
    }

    @Test
    public void startupProviderReadiesTheBridgeAndACreditSaleReachesTheTerminal() throws Exception {
        // The startup provider has to run before the bridge is created and configured.
        Robolectric.setupContentProvider(InitializationProvider.class, "br.com.brimelin.mobileup.up.androidx-startup");
        terminal = new Terminal();
        ImplementacaoBridge bridge = new ImplementacaoBridge();
        // The arguments are the host, the transaction port, the status port and false. A reply of
        // e1_bridge_code 0 means the bridge accepted them.
        assertEquals(0, new JSONObject(bridge.SetServer("127.0.0.1", terminal.transacao.getLocalPort(), terminal.status.getLocalPort(), false)).getInt("e1_bridge_code"));

        // The terminal's nsu and valor are merged into the bridge reply. "1500" reaches the
        // terminal as valorTotal 1500.
        JSONObject venda = new JSONObject(bridge.IniciaVendaCredito(7, "CX01", "1500", 2, 3));
        assertEquals("0 000001 1500", venda.getInt("e1_bridge_code") + " " + venda.getString("nsu") + " " + venda.getLong("valor"));
        JSONObject pedido = terminal.pedidos.get(0);
        // A credit sale is sent as operation 1 with tipoCartao 1. PDV, financing and installments
        // are passed through unchanged.
        assertEquals(1, pedido.getInt("operation"));
        JSONObject params = pedido.getJSONObject("params");
        assertEquals("CX01 1 2 3", params.getString("pdv") + " " + params.getInt("tipoCartao") + " "
                + params.getInt("tipoFinanciamento") + " " + params.getInt("numParcelas"));

        // A non-zero status makes the debit fail with -1241. The request count stays at one, so
        // the debit request never reaches the transaction port.
        terminal.bits = 1;
        assertEquals(-1241, new JSONObject(bridge.IniciaVendaDebito(8, "CX01", "100")).getInt("e1_bridge_code"));
        assertEquals(1, terminal.pedidos.size());
    }
}
