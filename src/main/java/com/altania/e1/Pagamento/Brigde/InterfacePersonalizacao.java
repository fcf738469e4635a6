/*
 * Declares the customisation calls of the payment bridge. Each call takes a single value, which is
 * a colour given as text, a URI or a font number, and returns a String; this interface defines no
 * behaviour of its own.
 */
package com.altania.e1.Pagamento.Brigde;

interface InterfacePersonalizacao {
    /**
     * This is one of three entries that take a URI, together with PersonalizarLogo and
     * PersonalizarPagamentoIconeToolbar; the two font entries take an int, and the rest take a
     * colour text named hexColor.
     */
    String PersonalizarComprovante(String uri);
    String PersonalizarCorBackground(String hexColor);
    String PersonalizarCorBotao(String hexColor);
    String PersonalizarCorFonte(String hexColor);
    String PersonalizarFonte(int numero);
    String PersonalizarLogo(String uri);
    String PersonalizarPagamentoCorFonte(String hexColor);
    String PersonalizarPagamentoCorFonteTeclado(String hexColor);
    String PersonalizarPagamentoCorFundoTeclado(String hexColor);
    String PersonalizarPagamentoCorFundoTela(String hexColor);
    String PersonalizarPagamentoCorFundoToolbar(String hexColor);
    String PersonalizarPagamentoCorSeparadorMenu(String hexColor);
    String PersonalizarPagamentoCorTeclaLiberadaTeclado(String hexColor);
    String PersonalizarPagamentoCorTextoCaixaEdicao(String hexColor);
    String PersonalizarPagamentoFonte(int numeroFonte);
    String PersonalizarPagamentoIconeToolbar(String uri);
}
