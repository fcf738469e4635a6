/*
 * Declares the steps for building CF-e sale and cancellation XML. Every method takes pathName as
 * its first parameter. The two Abre methods take the header data and return int, the Informa
 * methods add products, per-item taxes and notes, totals, payment and delivery, and the two Fecha
 * methods take a pKey and return a String. By their names, a document is opened, filled and then
 * closed.
 */
package com.altania.e1.Fiscal;

interface InterfaceFactoryXMLSAT {
    /**
     * The Fecha methods are the only ones returning a String rather than an int code.
     */
    String FechaCupomVenda(String pathName, String pKey);
    String FechaCupomCancelamento(String pathName, String pKey);
    int AbreCupomCancelamento(String pathName, String pKey, String CNPJIntegradora, String signAC, int numeroCaixa);
    int AbreCupomVenda(String pathName, String Versao, String CNPJIntegradora, String codigoDeAtivacao, int numeroCaixa, String CNPJ, String IE, String IM, String cRegTribISSQN, String indRatISSQN, String CNPJDest, String CPFDest, String xNome);
    /**
     * Money values, rates and tax codes are passed as Strings. Item numbers, origin and the Op
     * selectors are ints.
     */
    int InformaCOFINSAliq(String pathName, int nItem, String cst, String vBC, String pCOFINS);
    int InformaCOFINSNT(String pathName, int nItem, String cST);
    int InformaCOFINSOutr(String pathName, int nItem, int cOFINSOutrOp, String cST, String vBCOutr, String pCOFINSOutr);
    int InformaCOFINSQtde(String pathName, int nItem, String cST, String vBCProd, String vAliqProd);
    int InformaCOFINSSN(String pathName, int nItem, String cST);
    int InformaCOFINSST(String pathName, int nItem, int cOFINSSTOp, String vBC, String pCOFINS);
    int InformaEntrega(String pathName, String xLgr, String nro, String xCpl, String xBairro, String xMun, String uF);
    int InformaICMS00(String pathName, int nItem, int orig, String cST, String pICMS);
    int InformaICMS40(String pathName, int nItem, int orig, String cST);
    int InformaICMSSN102(String pathName, int nitem, int orig, String csosn);
    int InformaICMSSN900(String pathName, int nItem, int orig, String csosn, String pICMS);
    int InformaISSQN(String pathName, int nItem, String VDeducISSQN, String vAliq, String cMunFG, String cListServ, String cServTribMun, String cNatOp, String indIncFisc);
    int InformaImposto(String pathName, int nItem, String vItem12741);
    int InformaObsFiscoDet(String pathName, int nItem, String xCampoDet, String xTextoDet);
    int InformaPISAliq(String pathName, int nItem, String cST, String vBC, String pPIS);
    int InformaPISNT(String pathName, int nItem, String cST);
    int InformaPISOutr(String pathName, int nItem, int pISOutrOp, String cST, String vBCOutr, String pPISOutr);
    int InformaPISQtde(String pathName, int nItem, String cST, String vBCProd, String vAliqProd);
    int InformaPISSN(String pathName, int nItem, String cST);
    int InformaPISST(String pathName, int nItem, int pISSTOp, String vBC, String pPIS);
    /**
     * InformaProduto takes no item number, unlike the per-item tax and note methods.
     */
    int InformaProduto(String pathName, String cProd, String cEan, String xProd, String nCM, String cEST, String cFOP, String uCom, String qCom, String vUnCom, String indRegra, String vDesc, String vOutro);
    int InformaTotal(String pathName, String vDescSubtot, String vAcresSubtot, String vCFeLei12741);
    int InformainfAdProd(String pathName, int nItem, String infAdProdTexto);
    int InformainfAdic(String pathName, String infCpl);
    int Informapgto(String pathName, String cMP, String vMP, String cAdmC);
}
