/*
 * Drives the ServicoE1 client against Servico, a thread on a loopback socket. Servico records each
 * command and answers "0|" with the function it named, so a call's return shows which function
 * went out, and comandos shows its exact wire form. The tests check the JSON and delimited forms,
 * the -403 answer when no connection is open, and the serialization rules that return null or
 * -9999. Command type and separator are set through static calls, so the first test puts them back
 * in finally.
 */
package com.altania.e1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Servico.ServicoE1;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicoE1Test {
    /** Loopback E1 service: reads each command and answers "0|" and the function it named. */
    static class Servico extends Thread implements AutoCloseable {
        final ServerSocket server;
        final List<String> comandos = new CopyOnWriteArrayList<>();

        Servico() throws Exception {
            // Port 0 lets the system choose a free port, read back with getLocalPort; the daemon
            // flag keeps a thread blocked in accept from holding the JVM open.
            server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            setDaemon(true);
            start();
        }

        public void run() {
            // Only one connection is accepted, so each Servico serves a single Abrir.
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                byte[] buf = new byte[65536];
                // Each read is taken as one command and answered before the next read.
                for (int n; (n = in.read(buf)) > 0; ) {
                    String c = new String(buf, 0, n, StandardCharsets.UTF_8);
                    comandos.add(c);
                    String funcao = c.startsWith("{")
                            ? new JSONObject(c).getJSONArray("Comando").getJSONObject(0).getString("Funcao")
                            : c.split(java.util.regex.Pattern.quote(ServicoE1.GetSepValores()))[1];
                    s.getOutputStream().write(("0|" + funcao).getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // closed
            }
        }

        public void close() throws Exception {
            server.close();
        }
    }

    private static String texto(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }

    @Test
    public void comandosPeloServicoEmJsonEDelimitado() throws Exception {
        // Without an open connection the call returns -403.
        assertEquals("-403", texto(ServicoE1.Etiqueta.Feed(0, "", "", 0)));
        try (Servico s = new Servico()) {
            assertEquals(0, ServicoE1.Abrir("127.0.0.1", s.server.getLocalPort()));
            assertEquals(0, ServicoE1.SetTipoComando(ServicoE1.COMANDO_JSON));
            assertEquals("0|GerarLinha", texto(ServicoE1.Etiqueta.GerarLinha(1, 2, 3, 4)));
            assertEquals("0|ConsultarSat", texto(ServicoE1.SAT.ConsultarSat(7)));
            assertEquals("0|AvancaPapel", texto(ServicoE1.Termica.AvancaPapel(2)));
            ServicoE1.SetTipoComando(ServicoE1.COMANDO_DELIMITADO);
            ServicoE1.SetSepValores(";");
            assertEquals("0|Status", texto(ServicoE1.Etiqueta.Status(0, "a", "b", 1)));
            // Termica calls go out under module Impressor, and JSON parameters carry their names.
            assertEquals(List.of(
                    "{\"Modulo\":\"Etiqueta\",\"Comando\":[{\"Funcao\":\"GerarLinha\",\"Parametros\":[{\"rop\":1,\"nX\":2,\"nY\":3,\"nGrossuraLinha\":4}]}]}",
                    "{\"Modulo\":\"SAT\",\"Comando\":[{\"Funcao\":\"ConsultarSat\",\"Parametros\":[{\"numSessao\":7}]}]}",
                    "{\"Modulo\":\"Impressor\",\"Comando\":[{\"Funcao\":\"AvancaPapel\",\"Parametros\":[{\"linhas\":2}]}]}",
                    "Etiqueta;Status;0;a;b;1"), s.comandos);
            assertEquals(0, ServicoE1.Fechar());
        } finally {
            ServicoE1.SetTipoComando(ServicoE1.COMANDO_JSON);
            ServicoE1.SetSepValores(":|");
        }
        assertEquals("-403", texto(ServicoE1.SAT.ConsultarSat(1)));
    }

    @Test
    public void regrasDaSerializacaoEDaLeitura() {
        // The numeric argument +5 is written as 5.
        assertEquals("SAT:|ConsultarSat:|5", ServicoE1.getDelimitado(ServicoE1.MODULO_SAT, "ConsultarSat", "+5"));
        // Too many arguments, an unknown function, or a non-numeric value where a number is due
        // each give null.
        assertNull(ServicoE1.getJSON(ServicoE1.MODULO_SAT, "ConsultarSat", "1", "2"));
        assertNull(ServicoE1.getJSON(ServicoE1.MODULO_ETIQUETA, "Inexistente"));
        assertNull(ServicoE1.getDelimitado(ServicoE1.MODULO_ETIQUETA, "SetQtde", "muitas"));
        // Only the JSON and delimited types are accepted; 2 gets -9999.
        assertEquals(-9999, ServicoE1.SetTipoComando(2));
        RetornoPOS rp = new RetornoPOS();
        assertNull(ServicoE1.ReceberDados(rp));
        assertEquals(-9999, rp.getValor());
    }
}
