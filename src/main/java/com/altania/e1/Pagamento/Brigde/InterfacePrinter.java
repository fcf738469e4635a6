/*
 * Declares the printer bridge. The layout-building calls return an int, while printing, reprinting
 * and status return a String; what those results mean is left to each implementation.
 */
package com.altania.e1.Pagamento.Brigde;

interface InterfacePrinter {
    String ImprimirLayout();
    String ReimprimirLayout();
    String StatusImpressora();
    int AdicionarCodigoBarras(int tipo, String dados, int altLinhas, int largLinha, int posCaracteres);
    int AdicionarConteudoArquivoBase(String base);
    int AdicionarHTML(String html);
    int AdicionarImagem(String caminho);
    int AdicionarQRCode(String codigo, int tamModulo, int nivelCorrecao);
    int AdicionarQuebraDeLinha(int qntQuebra);
    int AdicionarTexto(String texto, int alinhamento, int efeitos);
    int IniciarConfigLayout();
    int LimparLayout();
}
