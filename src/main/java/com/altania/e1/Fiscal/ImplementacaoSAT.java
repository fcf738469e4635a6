/*
 * Each public method takes one of two paths. If ServicoE1 reports the service open, servico
 * forwards the method's own name and arguments under MODULO_SAT. Otherwise the call runs locally,
 * mostly through the matching Sat library call. Some local paths do more work: the printed sale
 * and printed cancellation send to the device and print the decoded CF-e when it reports success.
 * CriaXMLCancelamentoSAT builds the cancellation XML from the sale XML. DecodificaBase64 and
 * GetVersaoDLL never reach the Sat library.
 */
package com.altania.e1.Fiscal;

import android.util.Base64;

import br.com.altania.Sat;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Termica;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Servico.ServicoE1;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Commands of the SAT fiscal device. While the E1 service is open (ServicoE1.Abrir), each command
 * goes to the service as ServicoE1.getJSON or getDelimitado text, named after the ServicoE1.SAT
 * wrapper, and its answer is kept in Conexao.setPrtData and SAT.setServiceResult. Otherwise it
 * calls the SAT device library. The session number comes first and the activation code second, as
 * the device takes them.
 */
class ImplementacaoSAT {

    ImplementacaoSAT() {
    }

    /**
     * A negative code in rp means failure. The code is stored as the SAT service result and
     * returned as its decimal text, and prtData is left as it was. On success the raw reply goes
     * to Conexao prtData, the result becomes 0, and the reply is decoded as UTF-8, so the caller
     * gets text in both cases.
     */
    private String servico(String funcao, Object... valores) {
        RetornoPOS rp = new RetornoPOS();
        byte[] resposta = ServicoE1.EnviarComando(ServicoE1.MODULO_SAT, funcao, rp, valores);
        if (rp.getValor() < 0) {
            SAT.setServiceResult(rp.getValor());
            return String.valueOf(rp.getValor());
        }
        Conexao.setPrtData(resposta);
        SAT.setServiceResult(0);
        return new String(resposta, StandardCharsets.UTF_8);
    }

    /**
     * Returns field n of a pipe-separated SAT reply, counted from 0. The -1 limit keeps trailing
     * empty fields, so positions stay fixed, and a field past the end gives "". Example:
     * "123|06000|0000|x" gives "06000" for n = 1 and "" for n = 9.
     */
    private static String campo(String resposta, int n) {
        String[] c = resposta.split("\\|", -1);
        return c.length > n ? c[n] : "";
    }

    public String AtivarSAT(int numeroSessao, int subComando, String codigoAtivacao, String cnpj, int cUF) {
        // The service command is the method's own name as a literal, with the arguments in
        // parameter order, so renaming a method changes the name that is sent.
        if (ServicoE1.isAberto()) return servico("AtivarSAT", numeroSessao, subComando, codigoAtivacao, cnpj, cUF);
        return Sat.ativarSAT(numeroSessao, subComando, codigoAtivacao, cnpj, cUF);
    }

    public String AssociarAssinatura(int numeroSessao, String codigoAtivacao, String cnpjValue, String assinaturaCNPJs) {
        if (ServicoE1.isAberto())
            return servico("AssociarAssinatura", numeroSessao, codigoAtivacao, cnpjValue, assinaturaCNPJs);
        return Sat.associarAssinatura(numeroSessao, codigoAtivacao, cnpjValue, assinaturaCNPJs);
    }

    public String AtualizarSoftwareSAT(int numeroSessao, String codigoAtivacao) {
        if (ServicoE1.isAberto()) return servico("AtualizarSoftwareSAT", numeroSessao, codigoAtivacao);
        return Sat.atualizarSoftwareSAT(numeroSessao, codigoAtivacao);
    }

    public String BloquearSAT(int numeroSessao, String codigoAtivacao) {
        if (ServicoE1.isAberto()) return servico("BloquearSAT", numeroSessao, codigoAtivacao);
        return Sat.bloquearSAT(numeroSessao, codigoAtivacao);
    }

    public String DesbloquearSAT(int numeroSessao, String codigoAtivacao) {
        if (ServicoE1.isAberto()) return servico("DesbloquearSAT", numeroSessao, codigoAtivacao);
        return Sat.desbloquearSAT(numeroSessao, codigoAtivacao);
    }

    public String ConsultarStatusOperacional(int numeroSessao, String codigoAtivacao) {
        if (ServicoE1.isAberto()) return servico("ConsultarStatusOperacional", numeroSessao, codigoAtivacao);
        return Sat.consultarStatusOperacional(numeroSessao, codigoAtivacao);
    }

    public String ConsultarUltimaSessaoFiscal(int numeroSessao, String codigoAtivacao) {
        if (ServicoE1.isAberto()) return servico("ConsultarUltimaSessaoFiscal", numeroSessao, codigoAtivacao);
        return Sat.consultarUltimaSessaoFiscal(numeroSessao, codigoAtivacao);
    }

    public String ExtrairLogs(int numeroSessao, String codigoAtivacao) {
        if (ServicoE1.isAberto()) return servico("ExtrairLogs", numeroSessao, codigoAtivacao);
        return Sat.extrairLogs(numeroSessao, codigoAtivacao);
    }

    /**
     * Cancels the sale whose CFeCanc XML is given (its chCanc names the sale), then prints the
     * cancellation on the thermal printer.
     */
    public String CancelaVendaImpressaSAT(int numeroSessao, String codigoAtivacao, String dadosCancelamento,
                                          int param, String bandeiras, String numAutorizacao) {
        // With the service open, the whole job, cancellation and printing, goes to the service,
        // and none of the local steps below run.
        if (ServicoE1.isAberto())
            return servico("CancelaVendaImpressaSAT", numeroSessao, codigoAtivacao, dadosCancelamento, param,
                    bandeiras, numAutorizacao);
        // On the local path bandeiras and numAutorizacao are not used. The key is cut from the
        // chCanc attribute text, which must be written with double quotes. Without chCanc=" the
        // call returns -401 before the device is contacted.
        int a = dadosCancelamento.indexOf("chCanc=\"");
        if (a < 0) return String.valueOf(-401);
        // a + 8 skips the eight characters of chCanc=" and the key runs up to the next double
        // quote, which must be present. For chCanc="CFe123" the key is CFe123.
        String chave = dadosCancelamento.substring(a + 8, dadosCancelamento.indexOf('"', a + 8));
        String r = Sat.cancelarUltimaVenda(numeroSessao, codigoAtivacao, chave, dadosCancelamento);
        // Printing happens only when field 1 of the device reply is 07000. Field 6 is then
        // Base64-decoded and printed, with field 11 and param passed along.
        if (campo(r, 1).equals("07000")) {
            int p = Termica.ImprimeXMLCancelamentoSAT(DecodificaBase64(campo(r, 6)), campo(r, 11), param);
            // A negative print result replaces the device reply, so the caller sees the print
            // error even though the device answered 07000.
            if (p < 0) return String.valueOf(p);
        }
        // Any other device answer, or a print that succeeded, returns the device reply unchanged.
        return r;
    }

    public String CancelarUltimaVenda(int numeroSessao, String codigoAtivacao, String chave, String dadosCancelamento) {
        if (ServicoE1.isAberto())
            return servico("CancelarUltimaVenda", numeroSessao, codigoAtivacao, chave, dadosCancelamento);
        return Sat.cancelarUltimaVenda(numeroSessao, codigoAtivacao, chave, dadosCancelamento);
    }

    public String ConfigurarInterfaceDeRede(int numeroSessao, String codigoAtivacao, String dadosConfiguracao) {
        if (ServicoE1.isAberto())
            return servico("ConfigurarInterfaceDeRede", numeroSessao, codigoAtivacao, dadosConfiguracao);
        return Sat.configurarInterfaceDeRede(numeroSessao, codigoAtivacao, dadosConfiguracao);
    }

    public String EnviarDadosVenda(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        if (ServicoE1.isAberto()) return servico("EnviarDadosVenda", numeroSessao, codigoAtivacao, dadosVenda);
        return Sat.enviarDadosVenda(numeroSessao, codigoAtivacao, dadosVenda);
    }

    public String TesteFimAFim(int numeroSessao, String codigoAtivacao, String dadosVenda) {
        if (ServicoE1.isAberto()) return servico("TesteFimAFim", numeroSessao, codigoAtivacao, dadosVenda);
        return Sat.testeFimAFim(numeroSessao, codigoAtivacao, dadosVenda);
    }

    public String ConsultarNumeroSessao(int numeroSessao, String codigoAtivacao, int cNumeroDeSessao) {
        if (ServicoE1.isAberto())
            return servico("ConsultarNumeroSessao", numeroSessao, codigoAtivacao, cNumeroDeSessao);
        return Sat.consultarNumeroSessao(numeroSessao, codigoAtivacao, cNumeroDeSessao);
    }

    public String ConsultarSat(int numeroSessao) {
        if (ServicoE1.isAberto()) return servico("ConsultarSat", numeroSessao);
        return Sat.consultarSat(numeroSessao);
    }

    /**
     * Status of one kind; the device answers every kind with its operational status, so the
     * activation code comes in the data.
     */
    public String ConsultarStatusEspecifico(int numeroSessao, int tipo, String codigoAtivacao) {
        if (ServicoE1.isAberto())
            return servico("ConsultarStatusEspecifico", numeroSessao, tipo, codigoAtivacao);
        // tipo is used only on the service path; the local path ignores it.
        return Sat.consultarStatusOperacional(numeroSessao, codigoAtivacao);
    }

    /**
     * The CFeCanc XML that cancels the sale with the given key: the software house's CNPJ and the
     * till number come from the sale's CF-e (dadosVenda).
     */
    public String CriaXMLCancelamentoSAT(String chave, String dadosVenda, String assinaturaAC) {
        if (ServicoE1.isAberto()) return servico("CriaXMLCancelamentoSAT", chave, dadosVenda, assinaturaAC);
        // The key is checked only on the local path: it must be 47 characters starting with CFe,
        // that is the prefix plus 44 more. Otherwise the result is -401.
        if (chave == null || chave.length() != 47 || !chave.startsWith("CFe"))
            return String.valueOf(-401);
        try {
            // The sale XML is parsed from its UTF-8 bytes. A parse error lands in the catch below.
            Document venda = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(dadosVenda.getBytes(StandardCharsets.UTF_8)));
            // Only the first ide element of the sale supplies the copied values.
            Node ideVenda = venda.getElementsByTagName("ide").item(0);
            Document doc = Utilidades.newDocument();
            Element canc = doc.createElement("CFeCanc");
            doc.appendChild(canc);
            Element inf = doc.createElement("infCFe");
            canc.appendChild(inf);
            // The key goes into the chCanc attribute, the same attribute CancelaVendaImpressaSAT
            // reads the key back from.
            inf.setAttribute("chCanc", chave);
            Element ide = doc.createElement("ide");
            inf.appendChild(ide);
            // The ide children are written in the order CNPJ, signAC, numeroCaixa. CNPJ and
            // numeroCaixa are copied from the sale, with empty text when absent, and signAC always
            // comes from assinaturaAC.
            for (String tag : new String[]{"CNPJ", "signAC", "numeroCaixa"}) {
                Element e = doc.createElement(tag);
                Node n = Utilidades.namedItem(ideVenda, tag, false);
                e.setTextContent(tag.equals("signAC") ? assinaturaAC : n == null ? "" : n.getTextContent());
                ide.appendChild(e);
            }
            // emit, dest and total are added empty after ide, so the element order is ide, emit,
            // dest, total.
            inf.appendChild(doc.createElement("emit"));
            inf.appendChild(doc.createElement("dest"));
            inf.appendChild(doc.createElement("total"));
            return Utilidades.doc2string(doc);
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(-9999);
        }
    }

    public String DecodificaBase64(String dados) {
        if (ServicoE1.isAberto()) return servico("DecodificaBase64", dados);
        // Decodes with the DEFAULT Base64 flags and reads the bytes as UTF-8.
        return new String(Base64.decode(dados, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public String GetVersaoDLL() {
        if (ServicoE1.isAberto()) return servico("GetVersaoDLL");
        // With the service closed, the version comes from Termica, not from the Sat library.
        return Termica.GetVersaoDLL();
    }

    public String TrocarCodigoDeAtivacao(int numeroSessao, String codigoAtivacao, int opcao, String novoCodigo,
                                         String confirmacao) {
        if (ServicoE1.isAberto())
            return servico("TrocarCodigoDeAtivacao", numeroSessao, codigoAtivacao, opcao, novoCodigo, confirmacao);
        return Sat.trocarCodigoDeAtivacao(numeroSessao, codigoAtivacao, opcao, novoCodigo, confirmacao);
    }

    /** Sends the sale to the device and prints the CF-e it answers on the thermal printer. */
    public String VendaImpressaSAT(int numeroSessao, String codigoAtivacao, String dadosVenda, int param,
                                   int sequencia, String bandeiras, String reservado) {
        if (ServicoE1.isAberto())
            return servico("VendaImpressaSAT", numeroSessao, codigoAtivacao, dadosVenda, param, sequencia,
                    bandeiras, reservado);
        // On the local path sequencia, bandeiras and reservado are not used.
        String r = Sat.enviarDadosVenda(numeroSessao, codigoAtivacao, dadosVenda);
        // Printing happens only when field 1 is 06000. Field 6 is then Base64-decoded and handed
        // to ImprimeXMLSAT with param.
        if (campo(r, 1).equals("06000")) {
            int p = Termica.ImprimeXMLSAT(DecodificaBase64(campo(r, 6)), param);
            // A negative print result replaces the device reply, which otherwise comes back
            // unchanged.
            if (p < 0) return String.valueOf(p);
        }
        return r;
    }
}
