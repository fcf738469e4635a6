// Stand-in for the SAT fiscal device library (br.com.altania.Sat): a SAT CF-e device that keeps its
// state (activation code, activated, blocked, associated signature, replies per session, last sale)
// and answers in the device's '|'-separated form, built from the XML it is given. Codes used:
// xx000 success, xx001 wrong activation code, xx002 not activated, xx003 refused (already
// activated/blocked/unblocked, bad cancellation key), xx004 signature of the AC does not match,
// xx010 bad content (XML not understood, totals missing); consultarNumeroSessao 11003 unknown session.
// Sales and cancellations are signed with SHA256withRSA under a 2048-bit key pair made once; the
// Base64 signature (344 characters) goes in the reply and in the CF-e's ide/assinaturaQRCODE. A
// sale gets its change (pgto/vTroco); a cancellation gets the cancelled sale's date, issuer and
// consumer.
package br.com.altania;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All state sits in static fields for the life of the JVM and starts unactivated on each run,
 * unlike a real SAT device, which keeps its activation, blocking and issued CF-e across restarts.
 */
public class Sat {
    private static final String SERIE = "900004019";
    private static String codigoAtivacao = null;
    private static String cnpjContribuinte = "";
    private static int cUF = 35;
    private static boolean bloqueado = false;
    private static String assinaturaAC = null;
    private static int nCFe = 0;
    private static Element ultimaVenda = null;
    private static String ultimaSessaoFiscal = null;
    private static final Map<Integer, String> sessoes = new HashMap<>();
    private static final ArrayList<String> log = new ArrayList<>();
    private static final Random random = new Random();
    /**
     * Signatures come from an RSA key pair generated on first use in this process, unlike a real
     * SAT, which signs with the digital certificate stored in the device.
     */
    private static KeyPair chaves;

    private static void imprime(String s) {
        System.out.println("SAT: " + s);
        log.add(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + " " + s);
    }

    private static String responde(int sessao, String resposta) {
        String r = sessao + "|" + resposta;
        sessoes.put(sessao, r);
        return r;
    }

    /** Checks common to the commands that take the activation code: "" when they pass. */
    private static String verifica(int prefixo, String codigo) {
        if (codigoAtivacao == null) return String.format("%02d002|0000|SAT ainda nao ativado", prefixo);
        if (!codigoAtivacao.equals(codigo)) return String.format("%02d001|0000|Codigo de ativacao invalido", prefixo);
        return "";
    }

    public static int gerarNumeroSessao() {
        int n;
        do { n = 100000 + random.nextInt(900000); } while (sessoes.containsKey(n));
        imprime("gerarNumeroSessao -> " + n);
        return n;
    }

    public static String consultarSat(int sessao) {
        imprime("consultarSat " + sessao);
        return responde(sessao, "08000|SAT em operacao||");
    }

    public static String ativarSAT(int sessao, int subComando, String codigo, String cnpj, int uf) {
        imprime("ativarSAT " + sessao + " " + subComando + " " + cnpj + " " + uf);
        if (codigoAtivacao != null) return responde(sessao, "04003|0000|SAT ja ativado||");
        if (codigo == null || codigo.length() < 8 || codigo.length() > 32 || !cnpj.matches("\\d{14}"))
            return responde(sessao, "04001|0000|Erro na criacao do certificado||");
        codigoAtivacao = codigo;
        cnpjContribuinte = cnpj;
        cUF = uf;
        return responde(sessao, "04000|0000|Ativado corretamente|||" + subComando);
    }

    public static String associarAssinatura(int sessao, String codigo, String cnpjValue, String assinatura) {
        imprime("associarAssinatura " + sessao + " " + cnpjValue);
        String erro = verifica(13, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        if (!cnpjValue.matches("\\d{28}") || !cnpjValue.endsWith(cnpjContribuinte) || assinatura.isEmpty())
            return responde(sessao, "13004|0000|CNPJ ou assinatura do AC invalidos||");
        assinaturaAC = assinatura;
        return responde(sessao, "13000|0000|Assinatura do AC Registrada||");
    }

    public static String enviarDadosVenda(int sessao, String codigo, String dados) {
        imprime("enviarDadosVenda " + sessao + " " + dados.length() + " bytes");
        String erro = verifica(6, codigo);
        if (erro.isEmpty() && bloqueado) erro = "06006|0000|SAT bloqueado pelo contribuinte";
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        try {
            Document doc = parse(dados);
            Element inf = (Element) doc.getElementsByTagName("infCFe").item(0);
            Element ide = (Element) inf.getElementsByTagName("ide").item(0);
            if (assinaturaAC != null && !assinaturaAC.equals(texto(ide, "signAC")))
                return responde(sessao, "06004|0000|Vinculacao do AC nao confere||");
            double vProdTot = 0, vDescTot = 0, vOutroTot = 0;
            NodeList prods = inf.getElementsByTagName("prod");
            if (prods.getLength() == 0) throw new IllegalArgumentException("sem itens");
            for (int i = 0; i < prods.getLength(); i++) {
                Element p = (Element) prods.item(i);
                double vProd = Double.parseDouble(texto(p, "qCom")) * Double.parseDouble(texto(p, "vUnCom"));
                double vDesc = numero(texto(p, "vDesc")), vOutro = numero(texto(p, "vOutro"));
                adiciona(doc, p, "vProd", String.format(java.util.Locale.ROOT, "%.2f", vProd));
                adiciona(doc, p, "vItem", String.format(java.util.Locale.ROOT, "%.2f", vProd - vDesc + vOutro));
                vProdTot += vProd; vDescTot += vDesc; vOutroTot += vOutro;
            }
            Element total = (Element) inf.getElementsByTagName("total").item(0);
            double desc = numero(texto(total, "vDescSubtot")), acres = numero(texto(total, "vAcresSubtot"));
            String vCFe = String.format(java.util.Locale.ROOT, "%.2f", vProdTot - vDescTot + vOutroTot - desc + acres);
            adiciona(doc, total, "vCFe", vCFe);
            String chave = chave(texto(doc.getDocumentElement(), "CNPJ", "emit"), ide);
            inf.setAttribute("Id", "CFe" + chave);
            ultimaVenda = inf;
            String assinatura = assinatura(chave + vCFe);
            adiciona(doc, ide, "assinaturaQRCODE", assinatura);
            Element pgto = (Element) inf.getElementsByTagName("pgto").item(0);
            if (pgto != null) {
                double pago = 0;
                NodeList vMP = pgto.getElementsByTagName("vMP");
                for (int i = 0; i < vMP.getLength(); i++) pago += numero(vMP.item(i).getTextContent());
                adiciona(doc, pgto, "vTroco", String.format(java.util.Locale.ROOT, "%.2f", pago - Double.parseDouble(vCFe)));
            }
            String cpfcnpj = texto(inf, "CPF") + texto(inf, "CNPJ", "dest");
            return ultimaSessaoFiscal = responde(sessao, "06000|0000|Emitido com sucesso + conteudo notas.|||"
                    + Base64.getEncoder().encodeToString(string(doc).getBytes(StandardCharsets.UTF_8)) + "|"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "|CFe" + chave + "|" + vCFe
                    + "|" + cpfcnpj + "|" + assinatura);
        } catch (Exception e) {
            return responde(sessao, "06010|0000|Erro de validacao do conteudo: " + e.getMessage() + "||");
        }
    }

    public static String cancelarUltimaVenda(int sessao, String codigo, String chave, String dados) {
        imprime("cancelarUltimaVenda " + sessao + " " + chave);
        String erro = verifica(7, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        if (ultimaVenda == null || !chave.equals(ultimaVenda.getAttribute("Id")))
            return responde(sessao, "07003|0000|Cupom a ser cancelado nao e o ultimo emitido||");
        try {
            Document doc = parse(dados);
            Element inf = (Element) doc.getElementsByTagName("infCFe").item(0);
            if (!chave.equals(inf.getAttribute("chCanc"))) throw new IllegalArgumentException("chCanc");
            Element ide = (Element) inf.getElementsByTagName("ide").item(0);
            // The cancelled sale's date, issuer and consumer, as the device fills them in the CFeCanc.
            for (String tag : new String[] {"emit", "dest"}) {
                Node novo = doc.importNode(ultimaVenda.getElementsByTagName(tag).item(0), true);
                Node velho = inf.getElementsByTagName(tag).item(0);
                if (velho != null) inf.replaceChild(novo, velho); else inf.appendChild(novo);
            }
            for (String tag : new String[] {"dEmi", "hEmi"}) {
                Element e = doc.createElement(tag);
                e.setTextContent(texto(ultimaVenda, tag));
                inf.insertBefore(e, ide);
            }
            String nova = chave(cnpjContribuinte, ide);
            inf.setAttribute("Id", "CFe" + nova);
            Element total = (Element) inf.getElementsByTagName("total").item(0);
            if (total == null) total = (Element) inf.appendChild(doc.createElement("total"));
            String vCFe = texto(ultimaVenda, "vCFe");
            adiciona(doc, total, "vCFe", vCFe);
            String assinatura = assinatura(nova);
            adiciona(doc, ide, "assinaturaQRCODE", assinatura);
            ultimaVenda = null;
            return ultimaSessaoFiscal = responde(sessao, "07000|0000|Cupom cancelado com sucesso + conteudo CF-e-SAT cancelado.|||"
                    + Base64.getEncoder().encodeToString(string(doc).getBytes(StandardCharsets.UTF_8)) + "|"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "|CFe" + nova + "|" + vCFe
                    + "||" + assinatura);
        } catch (Exception e) {
            return responde(sessao, "07010|0000|Erro de validacao do conteudo: " + e.getMessage() + "||");
        }
    }

    /**
     * Only checks that the XML parses and echoes it back in Base64, whereas a real device's
     * end-to-end test transmits the CF-e to the tax authority.
     */
    public static String testeFimAFim(int sessao, String codigo, String dados) {
        imprime("testeFimAFim " + sessao);
        String erro = verifica(9, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        try {
            parse(dados);
        } catch (Exception e) {
            return responde(sessao, "09010|0000|Erro de validacao do conteudo||");
        }
        return responde(sessao, "09000|0000|Emitido com sucesso|||"
                + Base64.getEncoder().encodeToString(dados.getBytes(StandardCharsets.UTF_8)));
    }

    public static String consultarStatusOperacional(int sessao, String codigo) {
        imprime("consultarStatusOperacional " + sessao);
        String erro = verifica(10, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        return responde(sessao, "10000|0000|Resposta com Sucesso.||" + SERIE + "|" + cnpjContribuinte + "|"
                + (bloqueado ? 2 : 0) + "|" + (ultimaVenda == null ? "" : ultimaVenda.getAttribute("Id")) + "|" + nCFe);
    }

    public static String consultarUltimaSessaoFiscal(int sessao, String codigo) {
        imprime("consultarUltimaSessaoFiscal " + sessao);
        String erro = verifica(19, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        return ultimaSessaoFiscal != null ? ultimaSessaoFiscal : responde(sessao, "19003|0000|Nenhuma sessao fiscal||");
    }

    public static String consultarNumeroSessao(int sessao, String codigo, int consultada) {
        imprime("consultarNumeroSessao " + sessao + " " + consultada);
        String erro = verifica(11, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        String r = sessoes.get(consultada);
        return r != null ? r : responde(sessao, "11003|0000|Sessao nao existe||");
    }

    /**
     * Reads tipoInter and reports the network as configured without changing anything, unlike a
     * real device, which applies the configuration.
     */
    public static String configurarInterfaceDeRede(int sessao, String codigo, String dados) {
        imprime("configurarInterfaceDeRede " + sessao);
        String erro = verifica(12, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        try {
            Document doc = parse(dados);
            return responde(sessao, "12000|0000|Rede Configurada||" + texto(doc.getDocumentElement(), "tipoInter"));
        } catch (Exception e) {
            return responde(sessao, "12010|0000|Dados fora do padrao||");
        }
    }

    /**
     * Replies with success without updating anything, unlike a real device, which installs new
     * software.
     */
    public static String atualizarSoftwareSAT(int sessao, String codigo) {
        imprime("atualizarSoftwareSAT " + sessao);
        String erro = verifica(14, codigo);
        return responde(sessao, (erro.isEmpty() ? "14000|0000|Software atualizado com sucesso" : erro) + "||");
    }

    public static String extrairLogs(int sessao, String codigo) {
        imprime("extrairLogs " + sessao);
        String erro = verifica(15, codigo);
        if (!erro.isEmpty()) return responde(sessao, erro + "||");
        return responde(sessao, "15000|0000|Transferencia completa||" + Base64.getEncoder()
                .encodeToString(String.join("\n", log).getBytes(StandardCharsets.UTF_8)));
    }

    public static String bloquearSAT(int sessao, String codigo) {
        imprime("bloquearSAT " + sessao);
        String erro = verifica(16, codigo);
        if (erro.isEmpty() && bloqueado) erro = "16003|0000|SAT ja bloqueado";
        if (erro.isEmpty()) { bloqueado = true; erro = "16000|0000|Equipamento SAT bloqueado com sucesso"; }
        return responde(sessao, erro + "||");
    }

    public static String desbloquearSAT(int sessao, String codigo) {
        imprime("desbloquearSAT " + sessao);
        String erro = verifica(17, codigo);
        if (erro.isEmpty() && !bloqueado) erro = "17003|0000|SAT ja desbloqueado";
        if (erro.isEmpty()) { bloqueado = false; erro = "17000|0000|Equipamento SAT desbloqueado com sucesso"; }
        return responde(sessao, erro + "||");
    }

    public static String trocarCodigoDeAtivacao(int sessao, String codigo, int opcao, String novo, String confirmacao) {
        imprime("trocarCodigoDeAtivacao " + sessao + " " + opcao);
        String erro = verifica(18, codigo);
        if (erro.isEmpty() && (novo == null || !novo.equals(confirmacao) || novo.length() < 8 || novo.length() > 32))
            erro = "18003|0000|Novo codigo de ativacao invalido";
        if (erro.isEmpty()) { codigoAtivacao = novo; erro = "18000|0000|Codigo de ativacao alterado com sucesso"; }
        return responde(sessao, erro + "||");
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String string(Document doc) throws Exception {
        StringWriter w = new StringWriter();
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        t.transform(new DOMSource(doc), new StreamResult(w));
        return w.toString();
    }

    /** Text of the first tag under e (inside the first 'dentro' element when one is named), "" if absent. */
    private static String texto(Element e, String tag, String... dentro) {
        if (e == null) return "";
        if (dentro.length > 0) e = (Element) e.getElementsByTagName(dentro[0]).item(0);
        Node n = e == null ? null : e.getElementsByTagName(tag).item(0);
        return n == null ? "" : n.getTextContent();
    }

    private static double numero(String s) {
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    private static void adiciona(Document doc, Element pai, String tag, String valor) {
        Element e = doc.createElement(tag);
        e.setTextContent(valor);
        pai.appendChild(e);
    }

    /** Fills ide with the device's fields and gives the 44-digit access key (check digit mod 11). */
    private static String chave(String cnpj, Element ide) {
        nCFe++;
        Date agora = new Date();
        String cNF = String.format("%06d", random.nextInt(1000000));
        Document doc = ide.getOwnerDocument();
        adiciona(doc, ide, "cUF", String.valueOf(cUF));
        adiciona(doc, ide, "cNF", cNF);
        adiciona(doc, ide, "mod", "59");
        adiciona(doc, ide, "nserieSAT", SERIE);
        adiciona(doc, ide, "nCFe", String.format("%06d", nCFe));
        adiciona(doc, ide, "dEmi", new SimpleDateFormat("yyyyMMdd").format(agora));
        adiciona(doc, ide, "hEmi", new SimpleDateFormat("HHmmss").format(agora));
        String base = String.format("%02d", cUF) + new SimpleDateFormat("yyMM").format(agora)
                + String.format("%14s", cnpj).replace(' ', '0') + "59" + SERIE + String.format("%06d", nCFe) + cNF;
        int soma = 0, peso = 2;
        for (int i = base.length() - 1; i >= 0; i--) {
            soma += (base.charAt(i) - '0') * peso;
            peso = peso == 9 ? 2 : peso + 1;
        }
        int dv = 11 - soma % 11;
        String cDV = String.valueOf(dv >= 10 ? 0 : dv);
        adiciona(doc, ide, "cDV", cDV);
        return base + cDV;
    }

    private static String assinatura(String dados) throws Exception {
        if (chaves == null) {
            KeyPairGenerator gerador = KeyPairGenerator.getInstance("RSA");
            gerador.initialize(2048);
            chaves = gerador.generateKeyPair();
        }
        Signature assinador = Signature.getInstance("SHA256withRSA");
        assinador.initSign(chaves.getPrivate());
        assinador.update(dados.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(assinador.sign());
    }
}
