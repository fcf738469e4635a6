/*
 * Holds a fixed table, for each of the three wrapped device families, from function name to the
 * ordered type codes of its parameters. The static block fills the three maps once, when the class
 * is loaded, through the helper a, and the package-level getters hand out those same maps. A
 * function without parameters maps to an empty list. Every entry in these tables uses only code 3
 * (int) or code 7 (String).
 */
package com.altania.e1.Servico;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Type codes of the parameters of each function that ServicoE1.Termica, Etiqueta and SAT wrap, as
 * the wrappers declare them: 0 null, 1 byte, 2 short, 3 int, 4 long, 5 float, 6 double, 7 String,
 * 8 boolean, 9 String-like.
 */
final class Assinaturas {
    /**
     * Keyed by the exact function name; HashMap lookups are case-sensitive, so a name that differs
     * only in case finds nothing.
     */
    private static final Map<String, ArrayList<Integer>> TERMICA = new HashMap<>();
    private static final Map<String, ArrayList<Integer>> ETIQUETA = new HashMap<>();
    private static final Map<String, ArrayList<Integer>> SAT = new HashMap<>();

    /**
     * Varargs collect the codes in argument order and are copied into a new ArrayList. Adding the
     * same name again replaces the earlier list, because a map keeps only one value per key.
     */
    private static void a(Map<String, ArrayList<Integer>> m, String funcao, Integer... tipos) {
        m.put(funcao, new ArrayList<>(Arrays.asList(tipos)));
    }

    static {
        // ServicoE1.Termica
        a(TERMICA, "AbreConexaoImpressora", 3, 7, 7, 3);
        a(TERMICA, "AbreGaveta", 3, 3, 3);
        // No codes after the name means the function takes no parameters, so it maps to an empty
        // list.
        a(TERMICA, "AbreGavetaAltania");
        a(TERMICA, "AvancaPapel", 3);
        a(TERMICA, "Corte", 3);
        a(TERMICA, "DefineAreaImpressao", 3, 3, 3, 3);
        a(TERMICA, "DefinePosicao", 3);
        a(TERMICA, "DirecaoImpressao", 3);
        a(TERMICA, "FechaConexaoImpressora");
        a(TERMICA, "GetVersaoDLL");
        a(TERMICA, "ImpressaoCodigoBarras", 3, 7, 3, 3, 3);
        // Order matters: here six ints come before the single String, which is the reverse of
        // ImpressaoQRCode on the next line.
        a(TERMICA, "ImpressaoPDF417", 3, 3, 3, 3, 3, 3, 7);
        a(TERMICA, "ImpressaoQRCode", 7, 3, 3);
        a(TERMICA, "ImpressaoTexto", 7, 3, 3, 3);
        a(TERMICA, "ImprimeDHTML", 7);
        a(TERMICA, "ImprimeImagem", 7);
        a(TERMICA, "ImprimeImagemMemoria", 7, 3);
        a(TERMICA, "ImprimeMPeRetornaPadrao");
        a(TERMICA, "ImprimeModoPagina");
        // The three XML printing entries each begin with a String, code 7, followed by their int
        // and String options.
        a(TERMICA, "ImprimeXMLCancelamentoSAT", 7, 7, 3);
        a(TERMICA, "ImprimeXMLNFCe", 7, 3, 7, 3);
        a(TERMICA, "ImprimeXMLSAT", 7, 3);
        a(TERMICA, "InicializaImpressora");
        a(TERMICA, "LimpaBufferModoPagina");
        a(TERMICA, "ModoPadrao");
        a(TERMICA, "ModoPagina");
        a(TERMICA, "PosicaoImpressaoHorizontal", 3);
        a(TERMICA, "PosicaoImpressaoVertical", 3);
        a(TERMICA, "SinalSonoro", 3, 3, 3);
        a(TERMICA, "StatusImpressora", 3);

        // ServicoE1.Etiqueta
        a(ETIQUETA, "DespejarArquivo", 3, 7, 7, 3, 7);
        a(ETIQUETA, "EnviaImagem", 3, 7, 7, 3, 3, 3, 7, 7);
        a(ETIQUETA, "ExcluiImagem", 3, 7, 7, 3, 3, 7);
        // Many Etiqueta entries begin with the same int, String, String, int group, as Feed and
        // Imprime do; any extra codes follow that group.
        a(ETIQUETA, "Feed", 3, 7, 7, 3);
        a(ETIQUETA, "Imprime", 3, 7, 7, 3);
        a(ETIQUETA, "Limpa", 3);
        a(ETIQUETA, "LimpaMemoria", 3, 7, 7, 3);
        a(ETIQUETA, "LimpaModulo", 3, 7, 7, 3, 3);
        a(ETIQUETA, "MemoryStatus", 3, 7, 7, 3, 3);
        a(ETIQUETA, "Reset", 3, 7, 7, 3);
        a(ETIQUETA, "SetAlturaGap", 3, 7, 7, 3, 3);
        a(ETIQUETA, "SetBackfeed", 3);
        a(ETIQUETA, "SetBaudrate", 3, 7, 7, 3, 3, 3, 3, 3);
        a(ETIQUETA, "SetCalor", 3);
        a(ETIQUETA, "SetVelImpressao", 3);
        a(ETIQUETA, "SetTamPixel", 3, 3);
        a(ETIQUETA, "Status", 3, 7, 7, 3);
        a(ETIQUETA, "StatusEPL", 3, 7, 7, 3);
        a(ETIQUETA, "Teste", 3, 7, 7, 3);
        a(ETIQUETA, "GerarTexto", 3, 3, 3, 3, 3, 3, 7);
        a(ETIQUETA, "GerarBox", 3, 3, 3, 3, 3, 3);
        a(ETIQUETA, "GerarQRCodeAuto", 3, 3, 3, 3, 7);
        // Eleven codes, ten ints and then one String, so the function takes eleven parameters.
        a(ETIQUETA, "GerarQRCodeManual", 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 7);
        a(ETIQUETA, "GerarImagem", 3, 3, 7);
        a(ETIQUETA, "GerarLinha", 3, 3, 3, 3);
        a(ETIQUETA, "GerarTextoASD", 3, 3, 3, 3, 3, 3, 7);
        a(ETIQUETA, "SetSymbolASD", 3, 7, 7, 3, 3);
        a(ETIQUETA, "GerarPDF417", 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 7);
        // Unlike most generator entries, the String is not last here: one int follows it.
        a(ETIQUETA, "GerarBarCode1D", 3, 3, 3, 3, 3, 3, 3, 7, 3);
        a(ETIQUETA, "GerarDataMatrix", 3, 3, 3, 3, 3, 3, 7);
        // GerarDataBar and its expanded variant both end with two Strings instead of one.
        a(ETIQUETA, "GerarDataBar", 3, 3, 3, 3, 3, 3, 3, 7, 7);
        a(ETIQUETA, "GerarDataBarExpanded", 3, 3, 3, 3, 3, 3, 3, 7, 7);
        a(ETIQUETA, "GerarTextoCourier", 3, 3, 3, 3, 3, 3, 7);
        a(ETIQUETA, "GerarMaxiCode", 3, 3, 3, 3, 3, 3, 3, 7);
        // GetVersaoDLL appears in all three maps, each time with no parameters.
        a(ETIQUETA, "GetVersaoDLL");
        a(ETIQUETA, "SetLength", 3);
        a(ETIQUETA, "SetQtde", 3);
        a(ETIQUETA, "SetCortarZero", 3);
        a(ETIQUETA, "SetMedidas", 3);
        a(ETIQUETA, "SetSensor", 3);
        a(ETIQUETA, "SetMirror", 3);
        a(ETIQUETA, "SetPrintStPos", 3);
        a(ETIQUETA, "SetModoContinuo", 3);
        a(ETIQUETA, "SetOffsetColuna", 3);
        a(ETIQUETA, "SetOffsetLinha", 3);
        a(ETIQUETA, "SetTipoTransferencia", 3, 7, 7, 3, 3);
        a(ETIQUETA, "SetLogicImgMode", 3);

        // ServicoE1.SAT
        a(SAT, "AssociarAssinatura", 3, 7, 7, 7);
        // Nearly every SAT entry begins with an int; CriaXMLCancelamentoSAT and DecodificaBase64
        // begin with a String instead, and GetVersaoDLL takes nothing.
        a(SAT, "AtivarSAT", 3, 3, 7, 7, 3);
        a(SAT, "AtualizarSoftwareSAT", 3, 7);
        a(SAT, "BloquearSAT", 3, 7);
        a(SAT, "CancelaVendaImpressaSAT", 3, 7, 7, 3, 7, 7);
        a(SAT, "CancelarUltimaVenda", 3, 7, 7, 7);
        a(SAT, "ConfigurarInterfaceDeRede", 3, 7, 7);
        a(SAT, "ConsultarNumeroSessao", 3, 7, 3);
        a(SAT, "ConsultarSat", 3);
        a(SAT, "ConsultarStatusEspecifico", 3, 3, 7);
        a(SAT, "ConsultarStatusOperacional", 3, 7);
        a(SAT, "ConsultarUltimaSessaoFiscal", 3, 7);
        a(SAT, "CriaXMLCancelamentoSAT", 7, 7, 7);
        a(SAT, "DecodificaBase64", 7);
        a(SAT, "DesbloquearSAT", 3, 7);
        a(SAT, "EnviarDadosVenda", 3, 7, 7);
        a(SAT, "ExtrairLogs", 3, 7);
        a(SAT, "GetVersaoDLL");
        a(SAT, "TesteFimAFim", 3, 7, 7);
        a(SAT, "TrocarCodigoDeAtivacao", 3, 7, 3, 7, 7);
        a(SAT, "VendaImpressaSAT", 3, 7, 7, 3, 3, 7, 7);
    }

    /**
     * Returns the shared map itself, not a copy, so a change by any caller is seen by every later
     * caller.
     */
    static Map<String, ArrayList<Integer>> getAssinaturasTermica() {
        return TERMICA;
    }

    static Map<String, ArrayList<Integer>> getAssinaturasEtiqueta() {
        return ETIQUETA;
    }

    static Map<String, ArrayList<Integer>> getAssinaturasSAT() {
        return SAT;
    }
}
