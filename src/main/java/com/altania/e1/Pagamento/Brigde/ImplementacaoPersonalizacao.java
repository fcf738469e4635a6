/*
 * Forwards each look-and-feel customization to the bridge as abstractParseRequestSpecial with a
 * fixed numeric request code and a string value. Hex colors pass through unchanged, font numbers
 * go as decimal text, and the three path-based methods read the file at the path and send its
 * bytes as Base64. The bridge is held in a static field, so every instance uses the bridge from
 * the most recent construction. When a file can't be opened or read, a JSON error string is
 * returned and the bridge is never called.
 */
package com.altania.e1.Pagamento.Brigde;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;

class ImplementacaoPersonalizacao implements InterfacePersonalizacao {

    /**
     * Static and overwritten by each constructor call, so constructing a second instance changes
     * the bridge for the first one too.
     */
    private static ImplementacaoBridge bridge;

    public ImplementacaoPersonalizacao(ImplementacaoBridge bridge) {
        ImplementacaoPersonalizacao.bridge = bridge;
    }

    @Override
    public String PersonalizarComprovante(String uri) {
        String logo = "";
        File logoFile = new File(uri);
        try (FileInputStream fileInputStream = new FileInputStream(logoFile)) {
            // The buffer is sized from File.length() and filled by one read call; an empty file
            // gives an empty buffer and an empty Base64 string. A missing path makes the
            // FileInputStream constructor throw, which lands in the catch below.
            byte[] buffer = new byte[(int) logoFile.length()];
            fileInputStream.read(buffer);
            // Base64.DEFAULT inserts line breaks in long output, so the bridge receives the text
            // with those breaks.
            logo = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            // Builds {"e1_bridge_code": 2,"e1_bridge_msg": "Erro ao carregar arquivo"} by filling
            // the placeholders; the same string is used for any exception from opening, reading or
            // encoding.
            return "{\"e1_bridge_code\": $CODE$,\"e1_bridge_msg\": \"$MSG$\"}".replace("$CODE$", String.valueOf(2)).replace("$MSG$", "Erro ao carregar arquivo");
        }
        return bridge.abstractParseRequestSpecial(122, logo);
    }

    @Override
    public String PersonalizarCorBackground(String hexColor) {
        // The hex string is passed as given; no format check is done here, so validation, if any,
        // falls to the bridge.
        return bridge.abstractParseRequestSpecial(110, hexColor);
    }

    @Override
    public String PersonalizarCorBotao(String hexColor) {
        return bridge.abstractParseRequestSpecial(107, hexColor);
    }

    @Override
    public String PersonalizarCorFonte(String hexColor) {
        return bridge.abstractParseRequestSpecial(108, hexColor);
    }

    @Override
    public String PersonalizarFonte(int numero) {
        // The font number is sent as decimal text, e.g. 3 becomes "3".
        return bridge.abstractParseRequestSpecial(111, String.valueOf(numero));
    }

    @Override
    public String PersonalizarLogo(String uri) {
        String logo = "";
        File logoFile = new File(uri);

        try (FileInputStream fileInputStream = new FileInputStream(logoFile)) {
            byte[] buffer = new byte[(int) logoFile.length()];
            fileInputStream.read(buffer);
            logo = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"e1_bridge_code\": $CODE$,\"e1_bridge_msg\": \"$MSG$\"}".replace("$CODE$", String.valueOf(2)).replace("$MSG$", "Erro ao carregar arquivo");
        }

        return bridge.abstractParseRequestSpecial(109, logo);
    }

    @Override
    public String PersonalizarPagamentoCorFonte(String hexColor) {
        return bridge.abstractParseRequestSpecial(114, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorFonteTeclado(String hexColor) {
        return bridge.abstractParseRequestSpecial(115, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorFundoTeclado(String hexColor) {
        return bridge.abstractParseRequestSpecial(119, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorFundoTela(String hexColor) {
        return bridge.abstractParseRequestSpecial(117, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorFundoToolbar(String hexColor) {
        return bridge.abstractParseRequestSpecial(116, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorSeparadorMenu(String hexColor) {
        return bridge.abstractParseRequestSpecial(121, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorTeclaLiberadaTeclado(String hexColor) {
        return bridge.abstractParseRequestSpecial(118, hexColor);
    }

    @Override
    public String PersonalizarPagamentoCorTextoCaixaEdicao(String hexColor) {
        return bridge.abstractParseRequestSpecial(120, hexColor);
    }

    @Override
    public String PersonalizarPagamentoFonte(int numeroFonte) {
        // Sent under request code 113, unlike PersonalizarFonte, which uses 111 for the same kind
        // of value.
        return bridge.abstractParseRequestSpecial(113, String.valueOf(numeroFonte));
    }

    @Override
    public String PersonalizarPagamentoIconeToolbar(String uri) {
        File iconFile = new File(uri);
        String icon = "";
        try (FileInputStream fileInputStream = new FileInputStream(iconFile)) {
            byte[] buffer = new byte[(int) iconFile.length()];
            fileInputStream.read(buffer);
            icon = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "{\"e1_bridge_code\": $CODE$,\"e1_bridge_msg\": \"$MSG$\"}".replace("$CODE$", String.valueOf(2)).replace("$MSG$", "Erro ao carregar arquivo");
        }

        return bridge.abstractParseRequestSpecial(112, icon);
    }
}
