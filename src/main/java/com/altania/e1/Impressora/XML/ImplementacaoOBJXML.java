package com.altania.e1.Impressora.XML;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parsed XML document read through "A|B|C" paths: the first segment names the root element (or
 * the first element of that name), each next one a child element. Missing parts give "" or null;
 * a document that does not parse behaves as an empty one.
 */
public class ImplementacaoOBJXML {

    public static class infoPag {
        public String meioPgto = "";
        public double valorPago;
    }

    private static final String[] UFS = new String[54];

    static {
        String[] tabela = {"11RO", "12AC", "13AM", "14RR", "15PA", "16AP", "17TO", "21MA", "22PI", "23CE",
            "24RN", "25PB", "26PE", "27AL", "28SE", "29BA", "31MG", "32ES", "33RJ", "35SP", "41PR", "42SC",
            "43RS", "50MS", "51MT", "52GO", "53DF"};
        for (String t : tabela) UFS[Integer.parseInt(t.substring(0, 2))] = t.substring(2);
    }

    private Document doc;

    public ImplementacaoOBJXML(byte[] xml) {
        try {
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            db.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            doc = db.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            e.printStackTrace();
            doc = null;
        }
    }

    private Node getNode(String caminho) {
        if (doc == null) return null;
        String[] partes = caminho.split("\\|");
        Node n = doc.getDocumentElement();
        if (!partes[0].equals(n.getNodeName())) n = doc.getElementsByTagName(partes[0]).item(0);
        for (int i = 1; i < partes.length && n != null; i++) n = Utilidades.namedItem(n, partes[i], false);
        return n;
    }

    /** Text of the element at the path, or "". */
    public String getValue(String caminho) {
        Node n = getNode(caminho);
        return n == null ? "" : n.getTextContent();
    }

    /** The last segment is an attribute of the element named by the others; "" if missing. */
    public String getProp(String caminho) {
        int i = caminho.lastIndexOf('|');
        return i < 0 ? "" : Utilidades.attribute(getNode(caminho.substring(0, i)), caminho.substring(i + 1));
    }

    /** Every element named by the last segment under the element named by the others, or null. */
    public NodeList getList(String caminho) {
        int i = caminho.lastIndexOf('|');
        Node pai = i < 0 ? null : getNode(caminho.substring(0, i));
        if (pai == null) return null;
        String tag = caminho.substring(i + 1);
        final ArrayList<Node> lista = new ArrayList<>();
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName())) lista.add(n);
        }
        return new NodeList() {
            @Override
            public Node item(int index) {
                return index >= 0 && index < lista.size() ? lista.get(index) : null;
            }

            @Override
            public int getLength() {
                return lista.size();
            }
        };
    }

    /**
     * The XML as given: "path=" reads it from a file, "base64=" decodes the rest, anything else is
     * used as it is. Throws when nothing is left.
     */
    static String LeEntrada(String s) throws Exception {
        if (s.startsWith("path=")) {
            s = Utilidades.readFromFile(s.replaceFirst("path=", ""));
        } else if (s.startsWith("base64=")) {
            s = new String(Utilidades.decodeBase64(s.replaceFirst("base64=", "")));
        }
        if (s.isEmpty()) {
            throw new Exception("Nenhum dado recebido");
        }
        return s;
    }

    /** State abbreviation of an IBGE state code, or "" for an unknown code. */
    public String ObtemUF(int cUF) {
        return cUF >= 0 && cUF < UFS.length && UFS[cUF] != null ? UFS[cUF] : "";
    }

    public String FormatarMoeda(String valor) {
        return Utilidades.FormatarMoeda(valor);
    }

    /** "yyyyMMddHHmmss" to "dd/MM/yyyy - HH:mm:ss"; shorter input is returned as given. */
    public char[] FormatarDataSAT(String data) {
        if (data == null || data.length() < 14) return data == null ? new char[0] : data.toCharArray();
        return (data.substring(6, 8) + "/" + data.substring(4, 6) + "/" + data.substring(0, 4) + " - "
            + data.substring(8, 10) + ":" + data.substring(10, 12) + ":" + data.substring(12, 14)).toCharArray();
    }

    /** ISO date-time "yyyy-MM-ddTHH:mm:ss[zone]" to "dd/MM/yyyy HH:mm:ss"; other input as given. */
    public char[] FormatarData(String data) {
        if (data == null || data.length() < 19 || data.charAt(10) != 'T') return data == null ? new char[0] : data.toCharArray();
        return (data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4) + " "
            + data.substring(11, 19)).toCharArray();
    }
}
