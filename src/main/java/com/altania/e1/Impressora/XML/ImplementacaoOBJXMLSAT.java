/*
 * Turns the XML of a SAT fiscal receipt (CF-e), passed as bytes to the superclass, into string
 * fields plus lists of products and payments, and formats product lines for printing. The static
 * TradutorXMLSAT pulls that XML text out of a pipe-separated SAT reply or a base64 payload before
 * parsing. ConstruirObj fills the object by calling PreencheOBJ with step indexes 0, 1, 2 and so
 * on. Each step reads one group of tags by pipe-separated path through the inherited getValue,
 * getList and getProp. The getters then expose the results, and PreencheLinhaProduto or
 * PreencheLinhaProdutoM11 render one product as a row of characters for a given column width.
 */
package com.altania.e1.Impressora.XML;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representação obj do xml do sat para a escpos
 */
public class ImplementacaoOBJXMLSAT extends ImplementacaoOBJXML
	implements InterfaceOBJXMLSAT {

	/**
	 * Scratch holders for the payment and product that PreencheOBJ is building. Each is reset to
	 * null once added to its list, so they carry nothing between calls.
	 */
	private infoPag p;
	private ImplementacaoOBJPRODUTOXMLSAT produto;
	private String vProd = ""; //Valor total dos produtos
	private String valorOutras = "";
	private String valorDesc = ""; //Valor total de descontos
	private String nomeFantasia = "";
	private String razaoSocial = "";
	private String endereco = "";
	private String CNPJ = "";
	private String IE = "";
	private String IM = "";
	private String numSerieSAT = "";
	/**
	 * Holds dEmi after step 9, then dEmi followed directly by hEmi after step 10, with no
	 * separator between them.
	 */
	private String dtHrEmissao = "";
	private String numDoc = "";
	private String codigoBarras = "";
	private String codQRCode = "";
	private String docDest = "";
	private String docDestRaw = "";
	private String nomeDest = "";
	private String endDest = "";
	private String signAC = "";
	private String CNPJSH = "";
	
	/**
	 * Only PreencheOBJ steps 15 and 22 append to these lists, and nothing clears them. GetProdutos
	 * and GetPagamentos hand out these same instances, so a caller's changes reach this object.
	 */
	private final ArrayList<ImplementacaoOBJPRODUTOXMLSAT> produtos = new ArrayList<>();
	private final ArrayList<infoPag> pagamentos = new ArrayList<>();
	
	/**
	 * Written twice during ConstruirObj: step 11 stores the Id, then step 21 stores vCFe. After a
	 * full build it holds the vCFe total.
	 */
	private String valorCfe = "";
	private String vDescSubtot = "";
	private String vAcresSubtot = "";
	private String vTroco = "";
	private String xCampo = "";
	private String xTexto = "";
	private String infCpl = "";
	private String vCFeLei12741 = "";
	private final java.util.ArrayList<String> listaTAGCabecalho = new java.util.ArrayList<>();
	private final java.util.ArrayList<String> listaTAGRodape = new java.util.ArrayList<>();
	private final java.util.ArrayList<String> listaTAGCorpo = new java.util.ArrayList<>();
	private final java.util.ArrayList<String> listaTAGOutros = new java.util.ArrayList<>();

	public ImplementacaoOBJXMLSAT(byte[] xml) {
		super(xml);
	}

    public static String TradutorXMLSAT(String s) throws Exception {
        // Uses the reply code |06000| and the <CFe> root tag as defaults.
        return TradutorXMLSAT(s, "|06000|", "<CFe>");
    }

    /** TradutorXMLSAT for the SAT reply with that code and the document with that root tag. */
    static String TradutorXMLSAT(String s, String codigo, String raiz) throws Exception {

        s = LeEntrada(s);

        // For pipe-separated input containing the reply code, the XML is taken from field index 6,
        // the seventh field. With fewer fields the whole string is kept.
        if (s.contains(codigo)) {
            String[] strs = s.split("\\|");
            if (strs.length > 6) {
                s = strs[6];
            }
        }

        // Input without the root tag gets one more base64 decode. This covers field 6 above and
        // bare base64 given without a prefix.
        boolean tmp = s.contains(raiz);
        if (!tmp) {
            String txt = new String(Utilidades.decodeBase64(s));
            s = txt;
        }

        // Rechecks after the optional decode. If the root tag is still absent, whether the input
        // was not base64 or decoded to something else, the method throws instead of returning
        // non-CFe text.
        tmp = s.contains(raiz);
        if (tmp != true) {
            throw new Exception("Nenhum dado obtido");
        }

        return s;
    }

    /**
     * Right-aligns s in exactly n characters: null counts as empty, and longer text is cut to its
     * first n characters. For example, ("7", 3) gives two spaces then 7, and ("12345", 3) gives
     * "123".
     */
    private String padLeft(String s, int n) {
        if (s == null) s = "";
        if (s.length() > n) return s.substring(0, n);
        return String.format("%" + n + "s", s);
    }

    /**
     * Left-aligned counterpart of padLeft with the same null and cut rules. For example, ("UN", 3)
     * gives "UN" plus one space.
     */
    private String padRight(String s, int n) {
        if (s == null) s = "";
        if (s.length() > n) return s.substring(0, n);
        return String.format("%-" + n + "s", s);
    }

    /**
     * Cuts to at most n characters without padding. Null gives an empty string.
     */
    private String truncate(String s, int n) {
        if (s == null) return "";
        return s.length() > n ? s.substring(0, n) : s;
    }

	@Override
	public boolean ConstruirObj() {
		// Steps run in rising order from 0 until PreencheOBJ returns false, which happens at the
		// first index with no case (31). Order matters because step 10 builds on step 9's value
		// and step 21 overwrites step 11's. Calling this again appends every product and payment a
		// second time, since the lists are never cleared.
		int linhasTagOBJXMLSAT = 0;
		boolean temLinha = true;
		while(temLinha){
			temLinha = PreencheOBJ(linhasTagOBJXMLSAT);
			++linhasTagOBJXMLSAT;
		}
		return true;
	}

	@Override
	public String GetCNPJ() {
		return this.CNPJ;
	}

	@Override
	public String GetCNPJSH() {
		return this.CNPJSH;
	}

	@Override
	public String GetCodQRCode() {
		return this.codQRCode;
	}

	@Override
	public String GetCodigoBarras() {
		return this.codigoBarras;
	}

	@Override
	public String GetDocDest() {
		return this.docDest;
	}

	@Override
	public String GetDocDestRaw() {
		return this.docDestRaw;
	}

	@Override
	public String GetDtHrEmissao() {
		return this.dtHrEmissao;
	}

	@Override
	public String GetEndDest() {
		return this.endDest;
	}

	@Override
	public String GetEndereco() {
		return this.endereco;
	}

	@Override
	public String GetIE() {
		return this.IE;
	}

	@Override
	public String GetIM() {
		return this.IM;
	}

	@Override
	public String GetInfCpl() {
		return this.infCpl;
	}

	@Override
	public String GetNomeDest() {
		return this.nomeDest;
	}

	@Override
	public String GetNomeFantasia() {
		return this.nomeFantasia;
	}

	@Override
	public String GetNumDoc() {
		return this.numDoc;
	}

	@Override
	public String GetNumSerieSAT() {
		return this.numSerieSAT;
	}

	@Override
	public ArrayList<infoPag> GetPagamentos() {
		return this.pagamentos;
	}

	@Override
	public ArrayList<ImplementacaoOBJPRODUTOXMLSAT> GetProdutos() {
		return this.produtos;
	}

	@Override
	public String GetRazaoSocial() {
		return this.razaoSocial;
	}

	@Override
	public String GetSignAC() {
		return this.signAC;
	}

	@Override
	public String GetVAcresSubtot() {
		return this.vAcresSubtot;
	}

	@Override
	public String GetVCFeLei12741() {
		return this.vCFeLei12741;
	}

	@Override
	public String GetVDesc() {
		return this.valorDesc;
	}

	@Override
	public String GetVDescSubtot() {
		return this.vDescSubtot;
	}

	@Override
	public String GetVOutras() {
		return this.valorOutras;
	}

	@Override
	public String GetVProd() {
		return this.vProd;
	}

	@Override
	public String GetVTroco() {
		return this.vTroco;
	}

	@Override
	public String GetValorCfe() {
		return this.valorCfe;
	}

	@Override
	public String GetXCampo() {
		return this.xCampo;
	}

	@Override
	public String GetXTexto() {
		return this.xTexto;
	}

	@Override
	public char[] PreencheLinhaProduto(
		ImplementacaoOBJPRODUTOXMLSAT prod,
		int nLinha,
		int colunas
	) {
		// Detail text is item number, code, description, quantity, unit, "X" and unit price, each
		// separated by one space.
		String detalheProduto = new StringBuilder()
			.append(prod.GetNItem())
			.append(" ")
			.append(prod.GetCodProduto())
			.append(" ")
			.append(prod.GetDescricao())
			.append(" ")
			.append(prod.GetQTD())
			.append(" ")
			.append(prod.GetUnidadeMed())
			.append(" X ")
			.append(prod.GetValorUnit())
			.toString();
		String valorBrutoProduto = prod.GetValorBrutoProduto();
		
		// If the detail and the raw gross value together are shorter than colunas, the detail is
		// padded to colunas minus the raw value's length so the value closes the line. For
		// example, 30 detail chars, a 5-char value and 48 columns give a padded width of 43.
		if(detalheProduto.length() + valorBrutoProduto.length() < colunas){
			return new StringBuilder()
				.append(
					Utilidades.leftJustified(
						detalheProduto,
						colunas - valorBrutoProduto.length(),
						' ',
						false
					)
				)
				.append(
					Utilidades.FormatarMoeda(valorBrutoProduto)
				)
				.toString()
				.toCharArray();
		} else {
			// Otherwise the padded width is rounded up to a whole number of lines. For example, 50
			// detail chars, a 6-char value and 48 columns give ceil(56/48) = 2, so the width is
			// 2*48 - 6 = 90. The width comes from the raw value's length, while the text appended
			// is FormatarMoeda's output.
			return new StringBuilder()
				.append(
					Utilidades.leftJustified(
						detalheProduto,
						(int) Math.ceil((detalheProduto.length() + valorBrutoProduto.length()) / (double) colunas) *	colunas
							- valorBrutoProduto.length(),
						' ',
						false
					)
				)
				.append(
					Utilidades.FormatarMoeda(valorBrutoProduto)
				)
				.toString()
				.toCharArray();
		}

	}

	/**
	 * Builds a fixed-column row: item number, code, description, quantity, unit, unit price and
	 * formatted gross value. Numbers are right-aligned and text is left-aligned, with one space
	 * between columns. A maxCols of zero or below is treated as 48.
	 */
	public char[] PreencheLinhaProdutoM11(ImplementacaoOBJPRODUTOXMLSAT prod, int col, int maxCols) {
		if (maxCols <= 0) maxCols = 48;

		int wItem = 3;
		int wCod = 6;
		int wDesc = 20;
		int wQtd = 5;
		int wUn = 3;
		int wUnit = 9;
		int wTotal = 10;

		// Layout widths including the six separating spaces: 69 for 72 columns or more, 62 for 64
		// to 71, and 48 below 64. A 48-column paper is filled exactly, while 64 to 71 columns
		// leave trailing room.
		if (maxCols >= 72) {
			wCod = 7;
			wDesc = 23;
			wQtd = 5;
			wUn = 3;
			wUnit = 10;
			wTotal = 12;
		} else if (maxCols < 64) {
			wCod = 5;
			wDesc = 14;
			wQtd = 4;
			wUn = 2;
			wUnit = 7;
			wTotal = 7;
		}

		String item = padLeft(prod.GetNItem(), wItem);
		String cod = padRight(truncate(prod.GetCodProduto(), wCod), wCod);
		String desc = padRight(truncate(prod.GetDescricao(), wDesc), wDesc);
		String qty = padLeft(prod.GetQTD(), wQtd);
		String unit = padRight(prod.GetUnidadeMed(), wUn);
		String unitVal = padLeft(prod.GetValorUnit(), wUnit);
		String total = padLeft(Utilidades.FormatarMoeda(prod.GetValorBrutoProduto()), wTotal);

		// Column widths come from padLeft and padRight, which also cut overlong values, so each
		// field keeps its slot even when data is long.
		String line = String.format("%s %s %s %s %s %s %s", item, cod, desc, qty, unit, unitVal, total);
		// When maxCols is narrower than the chosen layout, for example 40 against 48, the row is
		// cut at maxCols and the right end of the total column is lost.
		if (line.length() > maxCols) line = line.substring(0, maxCols);
		return line.toCharArray();
	}

	/**
	 * Runs one extraction step per index and returns true for steps 0 to 30, or false for any
	 * other index. Each step stores its value through a setter, so repeating a step overwrites the
	 * earlier value, except steps 15 and 22, which append.
	 */
	@Override
	public boolean PreencheOBJ(int linhaTag) {
		String formaPag = "";
		boolean result = false;
		switch(linhaTag){
			case 0 : {
				SetNomeFantasia(this.getValue("CFe|infCFe|emit|xFant"));
				break;
			}
			case 1 : {
				SetRazaoSocial(this.getValue("CFe|infCFe|emit|xNome"));
				break;
			}
			case 2 : {
				// Emitter address parts are joined with single spaces. An empty part leaves a
				// double space inside, since trim only removes leading and trailing blanks.
				String endereco =
						new StringBuilder()
						.append(this.getValue("CFe|infCFe|emit|enderEmit|xLgr"))
						.append(" ")
						.append(this.getValue("CFe|infCFe|emit|enderEmit|nro"))
						.append(" ")
						.append(this.getValue("CFe|infCFe|emit|enderEmit|xCpl"))
						.append(" ")
						.append(this.getValue("CFe|infCFe|emit|enderEmit|xBairro"))
						.append(" ")
						.append(this.getValue("CFe|infCFe|emit|enderEmit|xMun"))
						.toString();
				// cUF must be an integer for ObtemUF. If it does not parse, the stack trace is
				// printed and the address is kept without a state suffix.
				try{
					endereco = new StringBuilder()
							.append(endereco)
							.append(" ")
							.append(ObtemUF(
								Integer.parseInt(this.getValue("CFe|infCFe|ide|cUF"))
							))
							.toString();
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
				SetEndereco(endereco.trim());
				break;
			}
			case 3 : {
				SetCNPJ(this.getValue("CFe|infCFe|emit|CNPJ"));
				break;
			}
			case 4 : {
				SetIE(this.getValue("CFe|infCFe|emit|IE"));
				break;
			}
			case 5 : {
				SetIM(this.getValue("CFe|infCFe|emit|IM"));
				break;
			}
			case 6 : {
				SetCNPJSH(this.getValue("CFe|infCFe|ide|CNPJ"));
				break;
			}
			case 7 : {
				SetSignAC(this.getValue("CFe|infCFe|ide|signAC"));
				break;
			}
			case 8 : {
				SetNumSerieSAT(this.getValue("CFe|infCFe|ide|nserieSAT"));
				break;
			}
			case 9 : {
				SetDtHrEmissao(this.getValue("CFe|infCFe|ide|dEmi"));
				break;
			}
			case 10 : {
				// Depends on step 9 having stored dEmi first; run alone, it would append hEmi to
				// whatever the field held.
				SetDtHrEmissao(GetDtHrEmissao() + this.getValue("CFe|infCFe|ide|hEmi"));
				break;
			}
			case 11 : {
				// Takes the Id attribute of infCFe and removes every occurrence of "CFe" from it.
				// The same text goes to the barcode and, until step 21, to valorCfe.
				String id = this.getProp("CFe|infCFe|Id").replace("CFe", "");
				SetValorCfe(id);
				SetCodigoBarras(id);
				break;
			}
			case 12 : {
				SetNumDoc(this.getValue("CFe|infCFe|ide|nCFe"));
				break;
			}
			case 13: {
				// CPF takes priority over CNPJ. If both are empty, an empty string is stored.
				String docDestFormatted = "";
				String docDest = this.getValue("CFe|infCFe|dest|CPF");
				if (docDest.isEmpty()) {
					docDestFormatted = this.getValue("CFe|infCFe|dest|CNPJ");
					if (!docDestFormatted.isEmpty()) {
						// Insert positions include separators already added: 14 digits become the
						// NN.NNN.NNN/NNNN-NN layout.
						docDestFormatted = Utilidades.insert(docDestFormatted, 2, ".");
						docDestFormatted = Utilidades.insert(docDestFormatted, 6, ".");
						docDestFormatted = Utilidades.insert(docDestFormatted, 10, "/");
						docDestFormatted = Utilidades.insert(docDestFormatted, 15, "-");
					}
				} else {
					// Same approach for an 11-digit CPF: inserts at 3, 7 and 11 give
					// NNN.NNN.NNN-NN.
					docDestFormatted = Utilidades.insert(docDest, 3, ".");
					docDestFormatted = Utilidades.insert(docDestFormatted, 7, ".");
					docDestFormatted = Utilidades.insert(docDestFormatted, 11, "-");
				}
				SetDocDest(docDestFormatted);
				break;
			}
			case 14: {
				SetNomeDest(this.getValue("CFe|infCFe|dest|xNome"));
				break;
			}
			case 15 : {
				 // One product per det node, in document order. A missing prod or imposto element
				 // simply skips its fields.
				 NodeList l = this.getList("CFe|infCFe|det");
				 
				 if (l != null) {
					 int sz = l.getLength();
					 for(int i = 0; i < sz; ++i){				
						 Node n = l.item(i);
						 produto = new ImplementacaoOBJPRODUTOXMLSAT();
						 Node prod = Utilidades.namedItem(n ,"prod", false);
						 Node imposto = Utilidades.namedItem(n, "imposto", false);
						 Node issqn = null;
						 if (imposto != null)
							 issqn = Utilidades.namedItem(imposto, "ISSQN", false);
						 
						 if (prod != null) {
							 Node cProd = Utilidades.namedItem(prod, "cProd", false);
							 // Each value is read only when the tag exists and its first child is
							 // a text node. Otherwise the product keeps whatever
							 // ImplementacaoOBJPRODUTOXMLSAT sets by default.
							 if (cProd != null && cProd.hasChildNodes() && 
								 cProd.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetCodProduto(cProd.getFirstChild().getNodeValue());
							 }					
							 
							 Node xProd = Utilidades.namedItem(prod, "xProd", false);
							 if (xProd != null && xProd.hasChildNodes() && 
								 xProd.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetDescricao(xProd.getFirstChild().getNodeValue());
							 }	
							 
							 Node qCom = Utilidades.namedItem(prod, "qCom", false);
							 if (qCom != null && qCom.hasChildNodes() && 
								 qCom.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetQTD(qCom.getFirstChild().getNodeValue());
							 }	
							 
							 Node uCom = Utilidades.namedItem(prod, "uCom", false);
							 if (uCom != null && uCom.hasChildNodes() && 
								 uCom.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetUnidadeMed(uCom.getFirstChild().getNodeValue());
							 }
							 
							 Node vUnCom = Utilidades.namedItem(prod, "vUnCom", false);
							 if (vUnCom != null && vUnCom.hasChildNodes() && 
								 vUnCom.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetValorUnit(vUnCom.getFirstChild().getNodeValue());
							 }
							 
							 Node vProdNode = Utilidades.namedItem(prod, "vProd", false);
							 if (vProdNode != null && vProdNode.hasChildNodes() && 
								 vProdNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetValorBrutoProduto(vProdNode.getFirstChild().getNodeValue());
							 }

							 Node vDescNode = Utilidades.namedItem(prod, "vDesc", false);
							 if (vDescNode != null && vDescNode.hasChildNodes() && 
								 vDescNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetVDescProd(vDescNode.getFirstChild().getNodeValue());
							 }

							 Node vOutroNode = Utilidades.namedItem(prod, "vOutro", false);
							 if (vOutroNode != null && vOutroNode.hasChildNodes() && 
								 vOutroNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetVOutrosProd(vOutroNode.getFirstChild().getNodeValue());
							 }

							 Node vRatDescNode = Utilidades.namedItem(prod, "vRatDesc", false);
							 if (vRatDescNode != null && vRatDescNode.hasChildNodes() && 
								 vRatDescNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetVRatDesc(vRatDescNode.getFirstChild().getNodeValue());
							 }

							 Node vRatAcrNode = Utilidades.namedItem(prod, "vRatAcr", false);
							 if (vRatAcrNode != null && vRatAcrNode.hasChildNodes() && 
								 vRatAcrNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetVRatAcr(vRatAcrNode.getFirstChild().getNodeValue());
							 }
						 }

						 if (imposto != null) {
							 Node vItem12741Node = Utilidades.namedItem(imposto, "vItem12741", false);
							 if (vItem12741Node != null && vItem12741Node.hasChildNodes() && 
								 vItem12741Node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
								 produto.SetValorAproxTributos(vItem12741Node.getFirstChild().getNodeValue());
							 }

							 if (issqn != null) {
								 Node vDeducISSQNNode = Utilidades.namedItem(issqn, "vDeducISSQN", false);
								 if (vDeducISSQNNode != null && vDeducISSQNNode.hasChildNodes() &&
									 vDeducISSQNNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
									 produto.SetVDeducISSQN(vDeducISSQNNode.getFirstChild().getNodeValue());
								 }

								 Node vBCNode = Utilidades.namedItem(issqn, "vBC", false);
								 if (vBCNode != null && vBCNode.hasChildNodes() &&
									 vBCNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
									 produto.SetVBC(vBCNode.getFirstChild().getNodeValue());
								 }
							 }
						 }
						 
						 // The item number comes from det's nItem attribute rather than from the
						 // loop index.
						 produto.SetNItem(Utilidades.attribute(n, "nItem"));
						 produtos.add(produto);
						 produto = null;
					 }
				 }
				
				break;
			}
			case 16: {
				SetVDesc(this.getValue("CFe|infCFe|total|ICMSTot|vDesc"));
				break;
			}
			case 17: {
				SetVOutras(this.getValue("CFe|infCFe|total|ICMSTot|vOutro"));
				break;
			}
			case 18: {
				SetVProd(this.getValue("CFe|infCFe|total|ICMSTot|vProd"));
				break;
			}
			case 19: {
				SetVDescSubtot(this.getValue("CFe|infCFe|total|DescAcrEntr|vDescSubtot"));
				break;
			}
			case 20: {
				SetVAcresSubtot(this.getValue("CFe|infCFe|total|DescAcrEntr|vAcresSubtot"));
				break;
			}
			case 21: {
				SetValorCfe(this.getValue("CFe|infCFe|total|vCFe"));
				break;
			}
			case 22: {
				NodeList l = this.getList("CFe|infCFe|pgto|MP");
				if (l != null) {
					// cmp and formaPag live outside the loop. An entry whose cMP is absent, fails
					// to parse or is not listed below reuses the previous entry's code or label,
					// and on the first entry that means 0 and "" respectively.
					int cmp = 0;
					for(int i = 0; i < l.getLength(); ++i){
						Node n = l.item(i);
						
						Node pagNode = Utilidades.namedItem(n, "cMP", false);
						Node valorPagNode = Utilidades.namedItem(n, "vMP", false);
						if (pagNode != null && pagNode.hasChildNodes() && 
							pagNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							try {
								cmp = Integer.parseInt(pagNode.getFirstChild().getNodeValue());
							} catch (NumberFormatException ex) {
								ex.printStackTrace();
							}
						}
						
						switch(cmp){
							// 01 to 05 are octal literals, equal to decimal 1 to 5, so codes
							// parsed as 1 to 5 match.
							case 01: formaPag = "Dinheiro"; break;
							case 02: formaPag = "Cheque"; break;
							case 03: formaPag = "Cartão de Crédito"; break;
							case 04: formaPag = "Cartão de Débito"; break;
							case 05: formaPag = "Cartão da Loja (Private Label), Crediário Digital, Outros Crediários"; break;
							case 10: formaPag = "Vale Alimentação"; break;
							case 11: formaPag = "Vale Refeição"; break;
							case 12: formaPag = "Vale Presente"; break;
							case 13: formaPag = "Vale Combustível"; break;
							case 14: formaPag = "Duplicata Mercantil"; break;
							case 15: formaPag = "Boleto Bancário"; break;
							case 16: formaPag = "Deposito Bancário"; break;
							case 17: formaPag = "Pagamento instantâneo(PIX) - Dinâmico"; break;
							case 18: formaPag = "Transferência bancária, Carteira Digital"; break;
							case 19: formaPag = "Programa de Fidelidade, Cashback, Crédito Virtual"; break;
							case 20: formaPag = "Pagamento instantâneo(PIX) - Estático"; break;
							case 21: formaPag = "Crédito em loja"; break;
							case 22: formaPag = "Pagamento Eletrônico não informado - falha de hardware do sistema emissor"; break;
							case 90: formaPag = "Sem Pagamento"; break;
							case 99: formaPag = "Outros"; break;
							default: break;
						}
						
						
						// Every MP node adds exactly one payment, even when vMP is missing or
						// unparseable. In that case valorPago stays as infoPag initialises it.
						p = new infoPag();
						p.meioPgto = formaPag;
						if (valorPagNode != null && valorPagNode.hasChildNodes() && 
							valorPagNode.getFirstChild().getNodeType() == Node.TEXT_NODE) {
							try {
								p.valorPago = Double.parseDouble(valorPagNode.getFirstChild().getNodeValue());
							} catch (NumberFormatException ex) {
								ex.printStackTrace();
							}
						}
						pagamentos.add(p);
						p = null;
					}
				}
				
				break;
			}
			case 23: {
				SetVTroco(this.getValue("CFe|infCFe|pgto|vTroco"));
				break;
			}
			case 24: {
				SetXCampo(this.getValue("CFe|infCFe|infAdic|obsFisco|xCampo"));
				break;
			}
			case 25: {
				SetXTexto(this.getValue("CFe|infCFe|infAdic|obsFisco|xTexto"));
				break;
			}
			case 26: {
				SetInfCpl(this.getValue("CFe|infCFe|infAdic|infCpl"));
				break;
			}
			case 27: {
				SetVCFeLei12741(this.getValue("CFe|infCFe|total|vCFeLei12741"));
				break;
			}
			case 28: {
				SetCodQRCode(this.getValue("CFe|infCFe|ide|assinaturaQRCODE"));
				break;
			}
			case 29: {
				// Same CPF-then-CNPJ choice as step 13, but stored without separators.
				String docDest = this.getValue("CFe|infCFe|dest|CPF");
				if (docDest.isEmpty())
					docDest = this.getValue("CFe|infCFe|dest|CNPJ");
				
				SetDocDestRaw(docDest);
				break;
			}
			case 30: {
				// Delivery address, including the UF tag as text, joined the same way as the
				// emitter address in step 2.
				String endereco = 
					new StringBuilder()
					.append(this.getValue("CFe|infCFe|entrega|xLgr"))
					.append(" ")
					.append(this.getValue("CFe|infCFe|entrega|nro"))
					.append(" ")
					.append(this.getValue("CFe|infCFe|entrega|xCpl"))
					.append(" ")
					.append(this.getValue("CFe|infCFe|entrega|xBairro"))
					.append(" ")
					.append(this.getValue("CFe|infCFe|entrega|xMun"))
					.append(" ")
					.append(this.getValue("CFe|infCFe|entrega|UF"))
					.toString();

				SetEndDest(endereco.trim());
				break;
			}
			// Index 31 and above land here. The false return ends ConstruirObj's loop.
			default : return result;
		}
		return true;
	}

	@Override
	public void SetCNPJ(String CNPJ) {
		this.CNPJ = CNPJ;
	}

	@Override
	public void SetCNPJSH(String CNPJSH) {
		this.CNPJSH = CNPJSH;
	}

	@Override
	public void SetCodQRCode(String codQRCode) {
		this.codQRCode = codQRCode;
	}

	@Override
	public void SetCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	@Override
	public void SetDocDest(String docDest) {
		this.docDest = docDest;
	}

	@Override
	public void SetDocDestRaw(String docDestRaw) {
		this.docDestRaw = docDestRaw;
	}

	@Override
	public void SetDtHrEmissao(String dtHrEmissao) {
		this.dtHrEmissao = dtHrEmissao;
	}

	@Override
	public void SetEndDest(String endDest) {
		this.endDest = endDest;
	}

	@Override
	public void SetEndereco(String endereco) {
		this.endereco = endereco;
	}

	@Override
	public void SetIE(String IE) {
		this.IE = IE;
	}

	@Override
	public void SetIM(String IM) {
		this.IM = IM;
	}

	@Override
	public void SetInfCpl(String infCpl) {
		this.infCpl = infCpl;
	}

	@Override
	public void SetNomeDest(String nomeDest) {
		this.nomeDest = nomeDest;
	}

	@Override
	public void SetNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	@Override
	public void SetNumDoc(String numDoc) {
		this.numDoc = numDoc;
	}

	@Override
	public void SetNumSerieSAT(String numSerieSAT) {
		this.numSerieSAT = numSerieSAT;
	}

	@Override
	public void SetProdutos(ImplementacaoOBJPRODUTOXMLSAT produto) {
		
	}

	@Override
	public void SetRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	@Override
	public void SetSignAC(String signAC) {
		this.signAC = signAC;
	}

	@Override
	public void SetVAcresSubtot(String vAcresSubtot) {
		this.vAcresSubtot = vAcresSubtot;
	}

	@Override
	public void SetVCFeLei12741(String vCFeLei12741) {
		this.vCFeLei12741 = vCFeLei12741;
	}

	@Override
	public void SetVDesc(String vDesc) {
		this.valorDesc = vDesc;
	}

	@Override
	public void SetVDescSubtot(String vDescSubtot) {
		this.vDescSubtot = vDescSubtot;
	}

	@Override
	public void SetVOutras(String vOutras) {
		this.valorOutras = vOutras;
	}

	@Override
	public void SetVProd(String vProd) {
		this.vProd = vProd;
	}

	@Override
	public void SetVTroco(String vTroco) {
		this.vTroco = vTroco;
	}

	@Override
	public void SetValorCfe(String valorCfe) {
		this.valorCfe = valorCfe;
	}

	@Override
	public void SetXCampo(String xCampo) {
		this.xCampo = xCampo;	
	}

	@Override
	public void SetXTexto(String xTexto) {
		this.xTexto = xTexto;
	}
}
