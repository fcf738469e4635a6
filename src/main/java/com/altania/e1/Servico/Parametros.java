/*
 * Looks up, by wrapped function name, the ordered parameter names for three device groups: thermal
 * printer, label printer and SAT. The static initializer fills each map once, at class
 * initialization, through p, so every map is complete before any getter can return it. Each getter
 * hands out its live map rather than a copy, so a change one caller makes to an entry is seen by
 * every later caller. A function that takes no arguments maps to an empty list, while a name that
 * was never registered gives null from get.
 */
package com.altania.e1.Servico;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameter names of each function that ServicoE1.Termica, Etiqueta and SAT wrap, in order, as the
 * wrappers declare them. getJSON writes each value under its name.
 */
final class Parametros {
    /**
     * Keyed by function name. HashMap keeps no order among functions, so only the order inside
     * each list carries meaning.
     */
    private static final Map<String, ArrayList<String>> TERMICA = new HashMap<>();
    /**
     * Several label lists share names such as iModelo and temp1, which causes no clash because
     * each list stands alone.
     */
    private static final Map<String, ArrayList<String>> ETIQUETA = new HashMap<>();
    private static final Map<String, ArrayList<String>> SAT = new HashMap<>();

    /**
     * Stores a fresh ArrayList for funcao, copied from the varargs, so each list can grow or
     * shrink on its own. With no nomes the list is empty, and a second call for the same funcao
     * replaces the first list.
     */
    private static void p(Map<String, ArrayList<String>> m, String funcao, String... nomes) {
        // Arrays.asList alone gives a fixed-size list backed by the varargs array; wrapping it in
        // an ArrayList makes a separate, resizable list.
        m.put(funcao, new ArrayList<>(Arrays.asList(nomes)));
    }

    static {
        // ServicoE1.Termica
        p(TERMICA, "AbreConexaoImpressora", "iModelo", "posnet", "conexao", "parametro");
        p(TERMICA, "AbreGaveta", "tempoPrimeiroPulso", "tempoSegundoPulso", "tempoEntrePulsos");
        // An empty list is stored so that a lookup can tell this known no-argument function apart
        // from an unknown name, which yields null.
        p(TERMICA, "AbreGavetaAltania");
        p(TERMICA, "AvancaPapel", "linhas");
        p(TERMICA, "Corte", "avanco");
        p(TERMICA, "DefineAreaImpressao", "nAltura", "nLargura", "esp", "mE");
        p(TERMICA, "DefinePosicao", "pos");
        p(TERMICA, "DirecaoImpressao", "direcao");
        p(TERMICA, "FechaConexaoImpressora");
        // GetVersaoDLL is also registered in ETIQUETA and SAT, and each map keeps its own empty
        // list for it.
        p(TERMICA, "GetVersaoDLL");
        p(TERMICA, "ImpressaoCodigoBarras", "tipo", "dados", "altura", "largura", "HRI");
        // A name's position in the list is the argument position: for ImpressaoPDF417 the seventh
        // argument (index 6) is paired with dados.
        p(TERMICA, "ImpressaoPDF417", "tipo", "QtdCodeWords", "CodeWordsPorLinha", "tamanhoLogico", "alturalinha", "largurarazao", "dados");
        p(TERMICA, "ImpressaoQRCode", "dados", "tamanho", "nivel");
        p(TERMICA, "ImpressaoTexto", "dados", "posicao", "stilo", "tamFonte");
        p(TERMICA, "ImprimeDHTML", "html");
        p(TERMICA, "ImprimeImagem", "arquivo");
        p(TERMICA, "ImprimeImagemMemoria", "tracejado", "tamanho");
        p(TERMICA, "ImprimeMPeRetornaPadrao");
        p(TERMICA, "ImprimeModoPagina");
        p(TERMICA, "ImprimeXMLCancelamentoSAT", "xmlCancelamento", "chaveConsulta", "cancelamento");
        p(TERMICA, "ImprimeXMLNFCe", "xmlVenda", "param", "urlQrCode", "mensagens");
        p(TERMICA, "ImprimeXMLSAT", "dadosVenda", "impressora");
        p(TERMICA, "InicializaImpressora");
        p(TERMICA, "LimpaBufferModoPagina");
        p(TERMICA, "ModoPadrao");
        p(TERMICA, "ModoPagina");
        p(TERMICA, "PosicaoImpressaoHorizontal", "esquerda");
        p(TERMICA, "PosicaoImpressaoVertical", "vertical");
        p(TERMICA, "SinalSonoro", "quantidade", "duracao", "s");
        p(TERMICA, "StatusImpressora", "tiposta");

        // ServicoE1.Etiqueta
        p(ETIQUETA, "DespejarArquivo", "iModelo", "temp1", "temp2", "temp3", "arq");
        p(ETIQUETA, "EnviaImagem", "iModelo", "temp1", "temp2", "temp3", "nX", "nY", "cLocal", "sArq");
        p(ETIQUETA, "ExcluiImagem", "iModelo", "rop", "temp1", "temp2", "temp3", "cLocal");
        p(ETIQUETA, "Feed", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "Imprime", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "Limpa", "iModelo");
        p(ETIQUETA, "LimpaMemoria", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "LimpaModulo", "iModelo", "rop", "temp1", "temp2", "temp3");
        p(ETIQUETA, "MemoryStatus", "iModelo", "rop", "temp1", "temp2", "temp3");
        p(ETIQUETA, "Reset", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "SetAlturaGap", "iModelo", "rop", "temp1", "temp2", "temp3");
        p(ETIQUETA, "SetBackfeed", "iModelo");
        p(ETIQUETA, "SetBaudrate", "iModelo", "cConexao", "cModelo", "nBaud", "temp1", "temp2", "temp3", "temp4");
        p(ETIQUETA, "SetCalor", "iModelo");
        p(ETIQUETA, "SetVelImpressao", "iModelo");
        p(ETIQUETA, "SetTamPixel", "iModelo", "size");
        p(ETIQUETA, "Status", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "StatusEPL", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "Teste", "iModelo", "temp1", "temp2", "temp3");
        p(ETIQUETA, "GerarTexto", "rop", "nPos", "nVertical", "temp1", "temp2", "temp3", "sTexto");
        p(ETIQUETA, "GerarBox", "rop", "nX", "nY", "nX1", "nY1", "nEspessura");
        p(ETIQUETA, "GerarQRCodeAuto", "nRot", "nNvlCorrecao", "nQtdCaracteres", "nPosHorizontal", "sQRCode");
        // One of the longest lists, with eleven names: the tenth argument (index 9) goes with
        // nOffset and the last with sQRCode.
        p(ETIQUETA, "GerarQRCodeManual", "nErrorTolerance", "nScaleSize", "nMode", "nRotation", "temp1", "temp2", "temp3", "nX", "nY", "nOffset", "sQRCode");
        p(ETIQUETA, "GerarImagem", "rop", "nX", "logica");
        p(ETIQUETA, "GerarLinha", "rop", "nX", "nY", "nGrossuraLinha");
        p(ETIQUETA, "GerarTextoASD", "temp0", "orientation", "tamanhoFonte", "nX", "nY", "temp1", "sTexto");
        p(ETIQUETA, "SetSymbolASD", "temp0", "sSymbol", "temp1", "temp2", "temp3");
        p(ETIQUETA, "GerarPDF417", "temp1", "orientation", "nDensidade", "nTipoCodigo", "nLarguraBarra", "nAlturaBarra", "rop", "nProporcaoYX", "nNivelSeguranca", "nPorcentagemColunas", "sCodeBar");
        p(ETIQUETA, "GerarBarCode1D", "orientation", "nTipoCodigoBarra", "nLarguraBarra", "nAlturaBarra", "temp1", "nNCaractere", "rop", "cCodeBar", "temp2");
        p(ETIQUETA, "GerarDataMatrix", "orientation", "nTipoCodigo", "nAltura", "nLargura", "temp1", "nX", "sEntrada");
        p(ETIQUETA, "GerarDataBar", "orientation", "nTipoDataBar", "nAltura", "nLinhas", "nX", "nY", "nAConjunto", "nPConjunto", "nUConjunto");
        p(ETIQUETA, "GerarDataBarExpanded", "temp0", "orientation", "nTipoDataBarExpanded", "nLinhas", "nX", "nY", "nQtdeColunasConjunto", "nPConjunto", "nUConjunto");
        p(ETIQUETA, "GerarTextoCourier", "temp0", "rotacao", "temp1", "nX", "nY", "temp3", "cTexto");
        p(ETIQUETA, "GerarMaxiCode", "nX", "nY", "nTipoImpressao", "nCorBarras", "temp1", "nTamanhoHorizonal", "temp2", "cBC");
        p(ETIQUETA, "GetVersaoDLL");
        p(ETIQUETA, "SetLength", "iModelo");
        p(ETIQUETA, "SetQtde", "iModelo");
        p(ETIQUETA, "SetCortarZero", "iModelo");
        p(ETIQUETA, "SetMedidas", "iModelo");
        p(ETIQUETA, "SetSensor", "iModelo");
        p(ETIQUETA, "SetMirror", "iModelo");
        p(ETIQUETA, "SetPrintStPos", "iModelo");
        p(ETIQUETA, "SetModoContinuo", "iModelo");
        p(ETIQUETA, "SetOffsetColuna", "iModelo");
        p(ETIQUETA, "SetOffsetLinha", "iModelo");
        // Unlike most ETIQUETA entries, this list starts with parametro rather than iModelo, so
        // the first name of a label function is not fixed.
        p(ETIQUETA, "SetTipoTransferencia", "parametro", "sTipo", "sLargura", "nTempoAvancoEtiqueta", "nTempoRecuoEtiqueta");
        p(ETIQUETA, "SetLogicImgMode", "iModelo");

        // ServicoE1.SAT
        p(SAT, "AssociarAssinatura", "numSessao", "codAtivacao", "CNPJvalue", "assinaturaCNPJs");
        // AtivarSAT does not start with numSessao, while most SAT entries do, so the first slot of
        // a SAT list is not always the session number.
        p(SAT, "AtivarSAT", "subComando", "CodUF", "CNPJ", "signAC", "numeroCaixa");
        p(SAT, "AtualizarSoftwareSAT", "numSessao", "codAtivacao");
        p(SAT, "BloquearSAT", "numSessao", "codAtivacao");
        p(SAT, "CancelaVendaImpressaSAT", "numSessao", "codAtivacao", "dadoscancelamento", "cartaoCNPJ", "bandeiras", "numAutorizacao");
        p(SAT, "CancelarUltimaVenda", "numSessao", "codAtivacao", "signAC", "dadosCancelamento");
        p(SAT, "ConfigurarInterfaceDeRede", "numSessao", "codAtivacao", "dadosConfiguracao");
        p(SAT, "ConsultarNumeroSessao", "numSessao", "codAtivacao", "cNumSessao");
        p(SAT, "ConsultarSat", "numSessao");
        p(SAT, "ConsultarStatusEspecifico", "numSessao", "param0", "param1");
        p(SAT, "ConsultarStatusOperacional", "numSessao", "codAtivacao");
        p(SAT, "ConsultarUltimaSessaoFiscal", "numSessao", "codAtivacao");
        p(SAT, "CriaXMLCancelamentoSAT", "dadosVenda", "codResposta", "identificador");
        p(SAT, "DecodificaBase64", "param0");
        p(SAT, "DesbloquearSAT", "numSessao", "codAtivacao");
        p(SAT, "EnviarDadosVenda", "numSessao", "codAtivacao", "dadosVenda");
        p(SAT, "ExtrairLogs", "numSessao", "codAtivacao");
        p(SAT, "GetVersaoDLL");
        p(SAT, "TesteFimAFim", "numSessao", "codAtivacao", "dadosVenda");
        p(SAT, "TrocarCodigoDeAtivacao", "numSessao", "codAtivacao", "codOpcao", "novoCodAtivacao", "confNovocodAtivacao");
        // This is the longest SAT list, with seven names, and its seventh value pairs with
        // reservado.
        p(SAT, "VendaImpressaSAT", "numSessao", "codAtivacao", "dadosVenda", "cartaoCNPJ", "sequencia", "bandeiras", "reservado");
    }

    /**
     * Returns the shared map itself. A caller that edits a list changes what every other caller of
     * these getters sees, and nothing here synchronizes such writes.
     */
    static Map<String, ArrayList<String>> getParametrosTermica() {
        return TERMICA;
    }

    /**
     * Shares the live ETIQUETA map the same way, with no copy.
     */
    static Map<String, ArrayList<String>> getParametrosEtiqueta() {
        return ETIQUETA;
    }

    /**
     * Shares the live SAT map the same way, with no copy.
     */
    static Map<String, ArrayList<String>> getParametrosSAT() {
        return SAT;
    }
}
