package com.altania.e1.Fiscal;

/**
 * Static facade with two backends. xml assembles the sale and cancellation XML through the Abre,
 * Informa and Fecha methods, and sat receives the device commands. Every method forwards its
 * arguments unchanged and returns the backend's result as is.
 */
public class SAT
{
	/**
	 * Created once when the class loads and shared by every caller. Nothing in this class replaces
	 * it.
	 */
	private static ImplementacaoSAT sat = new ImplementacaoSAT();
	/**
	 * One builder receives every Abre, Informa and Fecha call in the process. Whatever it keeps
	 * between calls is shared by all callers, so calls for two receipts built at once reach the
	 * same object.
	 */
	private static ImplementacaoFactoryXMLSAT xml = new ImplementacaoFactoryXMLSAT();
	
	// Armazena o valor do Service.
	private static int serviceResult = -9999;
	
	/**
	 * Método para definir a tag “infadic” do xml de cupom de venda e o valor dela.
	 *
	 * @param tagpai<br>
	 * @param inforamacao<br>
	 * @return int(Retorno)
	 */
	public static int InformaInfAdic(String tagpai, String inforamacao) {

		return xml.InformainfAdic(tagpai, inforamacao);
	}

	/**
	 * Método para definir a tag “infadprod” do xml de cupom de venda e o valor dela.
	 *
	 * @param tagpai<br>
	 * @param item<br>
	 * @param inforamacao<br>
	 * @return int(Retorno)
	 */
	public static int InformaInfAdProd(String tagpai, int item, String inforamacao) {

		return xml.InformainfAdProd(tagpai, item, inforamacao);
	}

	/**
	 * Método para criar e montar o cupom de cancelamento.
	 *
	 * @param chaveCupomCancelado
	 * @param cpf
	 * @param cnpj
	 * @param assinaturaAC
	 * @param numeroCaixa
	 * @return int(Retorno)
	 */
	public static int AbreCupomCancelamento(String chaveCupomCancelado, String cpf, String cnpj, String assinaturaAC, int numeroCaixa) {

		// Uses the same builder object as AbreCupomVenda and the Informa methods.
		return xml.AbreCupomCancelamento(chaveCupomCancelado, cpf, cnpj, assinaturaAC, numeroCaixa);
	}

	/**
	 * Método para criar e montar o cupom de venda.
	 *
	 * @param cnpj
	 * @param ie
	 * @param IM
	 * @param cpfConsumidor
	 * @param numeroCaixa
	 * @param nomeCliente
	 * @param logradouro
	 * @param logradouroComplemento
	 * @param logradouroBairro
	 * @param logradouroCidade
	 * @param logradouroEstado
	 * @param logradouroCep
	 * @param email
	 * @return int(Retorno)
	 */
	public static int AbreCupomVenda(String cnpj, String ie, String IM, String cpfConsumidor, int numeroCaixa, String nomeCliente,
			String logradouro, String logradouroComplemento, String logradouroBairro, String logradouroCidade, String logradouroEstado, String logradouroCep, String email) {

		return xml.AbreCupomVenda(cnpj, ie, IM, cpfConsumidor, numeroCaixa, nomeCliente,
				logradouro, logradouroComplemento, logradouroBairro, logradouroCidade, logradouroEstado, logradouroCep, email);
	}
	
	/**
	 * Método para Informar sequencia do PIS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param PIS<br>
	 * @return int(retorno)
	 */
	public static int InformaPISAliq(String CFOP, int Item, String VBC, String Aliquota, String PIS)
	{  
		return xml.InformaPISAliq(CFOP, Item, VBC, Aliquota, PIS);
	}
	
	/**
	 * Método para Informar sequencia do COFINS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param COFINS<br>
	 * @return int(retorno)
	 */
	public static int InformaCOFINSAliq(String CFOP, int Item, String VBC, String Aliquota, String COFINS)
	{   
		return xml.InformaCOFINSAliq(CFOP, Item, VBC, Aliquota, COFINS);
	}
	
	/**
	 * Método para Informar sequencia do Imposto e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param TotalImposto<br>
	 * @return int(retorno)
	 */
	public static int InformaImposto(String CFOP, int Item, String TotalImposto)
	{  
		return xml.InformaImposto(CFOP, Item, TotalImposto);
	}

	/**
	 * Método para Informar sequencia do ICMS, CSOSN e o valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param Origem<br>
	 * @param BCICMS<br>
	 * @param ALQICMS<br>
	 *
	 * @return int(retorno)
	 */
	public static int InformaICMSSN900(String CFOP, int Item,int Origem, String BCICMS, String ALQICMS)
	{
		return xml.InformaICMSSN900(CFOP, Item, Origem, BCICMS, ALQICMS);
	}

	/**
	 * Método para Informar sequencia do ICMS, CSOSN e o valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param Origem<br>
	 * @param CSOSN<br>
	 * @return int(retorno)
	 */
	public static int InformaICMSSN102(String CFOP, int Item,int Origem, String CSOSN)
	{
		return xml.InformaICMSSN102(CFOP, Item, Origem, CSOSN);
	}

	/**
	 * Método para Informar sequencia do ICMS, ICMS00 e o valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param Origem<br>
	 * @param BCICMS<br>
	 * @param ALQICMS<br>
	 *
	 * @return int(retorno)
	 */
	public static int InformaICMS00(String CFOP, int Item,int Origem, String BCICMS, String ALQICMS)
	{
		return xml.InformaICMS00(CFOP, Item, Origem, BCICMS, ALQICMS);
	}

	/**
	 * Método para Informar sequencia do ICMS, ICMS40 e o valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param Origem<br>
	 * @param CodigoNT<br>
	 * @return int(retorno)
	 */
	public static int InformaICMS40(String CFOP, int Item,int Origem, String CodigoNT)
	{
		return xml.InformaICMS40(CFOP, Item, Origem, CodigoNT);
	}

	/** Método para Informar sequencia do Produto para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param Codigo<br>
	 * @param Descricao<br>
	 * @param NCM<br>
	 * @param CFOPRod<br>
	 * @param Unidade<br>
	 * @param Quantidade<br>
	 * @param VlrUnitario<br>
	 * @param VlrDesconto<br>
	 * @param VlrAcrecimo<br>
	 * @param VlrTotal<br>
	 * @param infAdProd<br>
	 *
	 * @return int(retorno)
	 */
	public static int InformaProduto(String CFOP, String Item,String Codigo, String Descricao, String NCM, String CFOPRod, String Unidade, String Quantidade, String VlrUnitario, String VlrDesconto, String VlrAcrecimo, String VlrTotal, String infAdProd)
	{
		// Unlike the tax methods, Item and every amount here are Strings, passed to the builder as
		// text.
		return xml.InformaProduto(CFOP, Item,Codigo, Descricao, NCM, CFOPRod, Unidade, Quantidade, VlrUnitario, VlrDesconto, VlrAcrecimo, VlrTotal, infAdProd);
	}

	/**
	 * Método para informar o pagamento para SAT.
	 * @param CFOP<br>
	 * @param MeioPagamento<br>
	 * @param Valor<br>
	 * @param Bandeira<br>
	 * @return int(retorno)
	 */
	public static int InformaPgto(String CFOP, String MeioPagamento, String Valor, String Bandeira)
	{
		return xml.Informapgto(CFOP, MeioPagamento, Valor, Bandeira);
	}

	/** Método para realizar finalização da criação do xml de cupom de venda.
	 *
	 * @param CFOP<br>
	 * @param assinaturaAC<br>
	 * @return String(retorno)
	 */
	public static String FechaCupomVenda(String CFOP, String assinaturaAC)
	{
		// Returns a String, where the other builder calls return an int status.
		return xml.FechaCupomVenda(CFOP, assinaturaAC);
	}

	/** Método para realizar finalização da criação do xml de cancelamento de cupom de venda.
	 *
	 * @param CFOP<br>
	 * @param assinaturaAC<br>
	 * @return String(retorno)
	 */
	public static String FechaCupomCancelamento(String CFOP, String assinaturaAC)
	{
		// Returns a String, like FechaCupomVenda.
		return xml.FechaCupomCancelamento(CFOP, assinaturaAC);
	}

	/**
	 * Método para informar sequencia do ISSQN e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param Valor<br>
	 * @param MunicipioFatoGerador<br>
	 * @param CodigoItem<br>
	 * @param CodigoListaServicos<br>
	 * @param CodigoSituacaoTributaria<br>
	 * @return int(retorno)
	 */
	public static int InformaISSQN(String CFOP,int Item, String VBC, String Aliquota,
								   String Valor, String MunicipioFatoGerador, String CodigoItem, String CodigoListaServicos, String CodigoSituacaoTributaria)
	{
		return xml.InformaISSQN(CFOP, Item, VBC, Aliquota, Valor, MunicipioFatoGerador, CodigoItem, CodigoListaServicos, CodigoSituacaoTributaria);
	}

	//=================================================================================================================//

	/**
	 * Método para Informar os dados de entrega para SAT
	 * @param CFOP<br>
	 * @param Logradouro<br>
	 * @param Numero<br>
	 * @param Complemento<br>
	 * @param Bairro<br>
	 * @param CidadeC<br>
	 * @param UF<br>
	 * @return int(retorno)
	 */
	public static int InformaEntrega(String CFOP, String Logradouro, String Numero, String Complemento, String Bairro, String CidadeC, String UF)
	{
		return xml.InformaEntrega(CFOP, Logradouro, Numero, Complemento, Bairro, CidadeC, UF);
	}

	/**
	 * Método para informar Valor total para o SAT
	 * @param CFOP<br>
	 * @param Desconto<br>
	 * @param Acrecimo<br>
	 * @param VlrCupom<br>
	 * @return int(retorno)
	 */
	public static int InformaTotal(String CFOP, String Desconto, String Acrecimo, String VlrCupom)
	{
		return xml.InformaTotal(CFOP, Desconto, Acrecimo, VlrCupom);
	}

	/**
	 * Método para Informar sequencia do COFINS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param CST <br>
	 * @return int(retorno)
	 */
	public static int InformaCOFINSNT(String CFOP, int Item, String CST)
	{
		return xml.InformaCOFINSNT(CFOP, Item, CST);
	}

	/**
	 * Método para Informar sequencia do COFINS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param CST<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param Valor<br>
	 * @return int(retorno)
	 */
	public static int InformaCOFINSOutr(String CFOP, int Item, int CST, String VBC, String Aliquota, String Valor)
	{
		// CST is an int here but a String in InformaCOFINSNT and InformaCOFINSSN.
		return xml.InformaCOFINSOutr(CFOP, Item, CST, VBC, Aliquota, Valor);
	}

	/**
	 * Método para Informar sequencia do COFINS e O valor do item para SAT
	 *
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param CST <br>
	 * @return int(retorno)
	 */
	public static int InformaCOFINSSN(String CFOP, int Item, String CST)
	{
		return xml.InformaCOFINSSN(CFOP, Item, CST);
	}

	/**
	 * Método para Informar sequencia do COFINS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param COFINS<br>
	 * @return int(retorno)
	 */
	public static int InformaCOFINSQtde(String CFOP, int Item, String VBC,
										String Aliquota, String COFINS)
	{
		return xml.InformaCOFINSQtde(CFOP, Item, VBC,
				Aliquota, COFINS);
	}

	/**
	 * Método para Informar sequencia do COFINS e o valor do item para SAT
	 * @param CST<br>
	 * @param Item<br>
	 * @param CST2 <br>
	 * @param VBC <br>
	 * @param Valor <br>
	 *
	 * @return int(retorno)
	 */
	public static int InformaCOFINSST(String CST, int Item, int CST2, String VBC, String Valor)
	{
		// The first argument is named CST where sibling methods take CFOP, and an int CST2 follows
		// Item. Both are passed to the builder in this order.
		return xml.InformaCOFINSST(CST, Item, CST2, VBC, Valor);
	}

	/**
	 * Método para Informar a observação do fisco do item para SAT
	 * @param UF<br>
	 * @param Item<br>
	 * @param xCampo<br>
	 * @param xTexto<br>
	 * @return int(retorno)
	 */
	public static int InformaObsFiscoDet(String UF, int Item, String xCampo, String xTexto)
	{
		return xml.InformaObsFiscoDet(UF, Item, xCampo, xTexto);
	}

	/**
	 * Método para Informar sequencia do PIS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param CST <br>
	 * @return int(retorno)
	 */
	public static int InformaPISNT(String CFOP, int Item, String CST)
	{
		return xml.InformaPISNT(CFOP, Item, CST);
	}

	/**
	 * Método para Informar sequencia do PIS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param CST<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param Valor<br>
	 * @return int(retorno)
	 */
	public static int InformaPISOutr(String CFOP, int Item, int CST, String VBC, String Aliquota, String Valor)
	{
		// CST is an int here but a String in InformaPISNT and InformaPISSN.
		return xml.InformaPISOutr(CFOP, Item, CST, VBC, Aliquota, Valor);
	}

	/**
	 * Método para Informar sequencia do PIS, CST SN e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param CST <br>
	 * @return int(retorno)
	 */
	public static int InformaPISSN(String CFOP, int Item, String CST)
	{
		return xml.InformaPISSN(CFOP, Item, CST);
	}

	/**
	 * Método para Informar sequencia do PIS e O valor do item para SAT
	 * @param CFOP<br>
	 * @param Item<br>
	 * @param VBC<br>
	 * @param Aliquota<br>
	 * @param PIS<br>
	 * @return int(retorno)
	 */
	public static int InformaPISQtde(String CFOP, int Item, String VBC,
									 String Aliquota, String PIS)
	{
		return xml.InformaPISQtde(CFOP, Item, VBC,
				Aliquota, PIS);
	}

	/**
	 * Método para Informar sequencia do PIS e o valor do item para SAT
	 * @param CST<br>
	 * @param Item<br>
	 * @param CST2 <br>
	 * @param VBC <br>
	 * @param Valor <br>
	 *
	 * @return int(retorno)
	 */
	public static int InformaPISST(String CST, int Item, int CST2, String VBC, String Valor)
	{
		// Same argument layout as InformaCOFINSST: a String first, then Item, then an int CST2.
		return xml.InformaPISST(CST, Item, CST2, VBC, Valor);
	}

	//=================================================================================================================//
	
	/** Método para realizar atualização do Software Básico do SAT
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @return (Retorno xml)
	 */
	public static String AtualizarSoftwareSAT(int codigoAtivacao, String numeroSessao)
	{
		// codigoAtivacao is an int in every device method except AtivarSAT, which takes it as a
		// String.
		return sat.AtualizarSoftwareSAT(codigoAtivacao, numeroSessao);
	}

	/** Método para Associar uma nova assinatura
	 *
	 * @param codigoAtivacao
	 * @param cnpjSoftware
	 * @param cnpjContribuinte
	 * @param assinaturaAC
	 * @return String(Retorno)
	 */
	public static String AssociarAssinatura(int codigoAtivacao, String cnpjSoftware, String cnpjContribuinte, String assinaturaAC)
	{
		return sat.AssociarAssinatura(codigoAtivacao, cnpjSoftware, cnpjContribuinte, assinaturaAC);
	}

	/** Método para emitir o comprovante de cancelamento de uma venda impressa no equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @param assinaturaAC
	 * @param numeroCaixa
	 * @param cnpjContribuinte
	 * @param chaveCancelado
	 * @return String(Retorno)
	 */
	public static String CancelaVendaImpressaSAT(int codigoAtivacao, String numeroSessao, String assinaturaAC, int numeroCaixa, String cnpjContribuinte, String chaveCancelado)
	{
		return sat.CancelaVendaImpressaSAT(codigoAtivacao, numeroSessao, assinaturaAC, numeroCaixa, cnpjContribuinte, chaveCancelado);
	}

	/** Método para cancelar a última venda.
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @param chaveCancelado
	 * @param dadosCancelamento
	 * @return String(Retorno)
	 */
	public static String CancelarUltimaVenda(int codigoAtivacao, String numeroSessao, String chaveCancelado, String dadosCancelamento)
	{
		return sat.CancelarUltimaVenda(codigoAtivacao, numeroSessao, chaveCancelado, dadosCancelamento);
	}

	/** Método para consultar o número da sessão.
	 *
	 * @param codigoAtivacao
	 * @param cnpjSoftware
	 * @param numeroCaixa
	 * @return String(Retorno)
	 */
	public static String ConsultarNumeroSessao(int codigoAtivacao, String cnpjSoftware, int numeroCaixa) {

		return sat.ConsultarNumeroSessao(codigoAtivacao, cnpjSoftware, numeroCaixa);
	}

	/** Método para consultar o equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @return String(Retorno)
	 */
	public static String ConsultarSat(int codigoAtivacao)
	{
		return sat.ConsultarSat(codigoAtivacao);
	}

	/** Método para consultar um status específico.
	 *
	 * @param codigoAtivacao
	 * @param proxCodigo
	 * @param proxDados
	 * @return String(Retorno)
	 */
	public static String ConsultarStatusEspecifico(int codigoAtivacao, int proxCodigo, String proxDados)

	{
		return sat.ConsultarStatusEspecifico(codigoAtivacao, proxCodigo, proxDados);
	}

	/** Método para consultar o status operacional do equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @return String(Retorno)
	 */
	public static String ConsultarStatusOperacional(int codigoAtivacao, String numeroSessao) {

		return sat.ConsultarStatusOperacional(codigoAtivacao, numeroSessao);
	}

	/** Método para consultar a última sessão fiscal do equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @return conteúdo da sessão fiscal
	 */
	public static String ConsultarUltimaSessaoFiscal(int codigoAtivacao, String numeroSessao) {

		return sat.ConsultarUltimaSessaoFiscal(codigoAtivacao, numeroSessao);
	}

	/** Método para obter a versão da DLL
	 *
	 * @return versão de DLL
	 */
	public static String GetVersaoDLL()
	{
		return sat.GetVersaoDLL();
	}

	/** Método para montar uma string xml de cancelamento.
	 *
	 * @param chaveCancelado
	 * @param dadosCancelamento
	 * @param assinaturaAC
	 * @return String xml
	 */
	public static String CriaXMLCancelamentoSAT(String chaveCancelado, String dadosCancelamento, String assinaturaAC) {

		// This goes to sat, not to the xml builder used by AbreCupomCancelamento and
		// FechaCupomCancelamento.
		return sat.CriaXMLCancelamentoSAT(chaveCancelado, dadosCancelamento, assinaturaAC);
	}

	/** Método para decodificar uma string em Base64
	 *
	 * @param binary string codificada
	 * @return String decodificada
	 */
	public static String DecodificaBase64(String binary)
	{
		return sat.DecodificaBase64(binary);
	}

	/** Método para desbloquear o equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param assinaturaAC
	 * @return String(Retorno)
	 */
	public static String DesbloquearSAT(int codigoAtivacao, String assinaturaAC)
	{
		return sat.DesbloquearSAT(codigoAtivacao, assinaturaAC);
	}

	/** Método para enviar os dados de uma venda ao SAT.
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @param dadosVenda
	 * @return String(Retorno)
	 */
	public static String EnviarDadosVenda(int codigoAtivacao, String numeroSessao, String dadosVenda)
	{
		return sat.EnviarDadosVenda(codigoAtivacao, numeroSessao, dadosVenda);
	}

	/** Método para extrair os logs do equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param assinaturaAC
	 * @return String(Retorno)
	 */
	public static String ExtrairLogs(int codigoAtivacao, String assinaturaAC) {

		return sat.ExtrairLogs(codigoAtivacao, assinaturaAC);
	}

	/** Método para retornar o último valor de serviço.
	 *
	 * @return Último valor do service.
	 */
	public static int getServiceResult()
	{
		return serviceResult;
	}

	/**
	 * @param serviceResult
	 */
	public static void setServiceResult(int serviceResult)
	{
		// No check is made. Any int, including the initial -9999, is stored as given and seen by
		// every later caller.
		SAT.serviceResult = serviceResult;
	}

	/** Método para o teste fim a fim do equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param assinaturaAC
	 * @param dados
	 * @return String(Retorno)
	 */
	public static String TesteFimAFim(int codigoAtivacao, String assinaturaAC, String dados) {

		return sat.TesteFimAFim(codigoAtivacao, assinaturaAC, dados);
	}

	/** Método para alterar o código de ativação do equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param novocodigoAtivacao
	 * @param opcao
	 * @param Confirmainvocodigoativacao
	 * @param assinaturaAC
	 * @return String(Retorno)
	 */
	public static String TrocarCodigoDeAtivacao(int codigoAtivacao, String novocodigoAtivacao, int opcao, String Confirmainvocodigoativacao, String assinaturaAC) {

		return sat.TrocarCodigoDeAtivacao(codigoAtivacao, novocodigoAtivacao, opcao, Confirmainvocodigoativacao, assinaturaAC);
	}

	/** Método para emitir os comprovantes de uma venda impressa no equipamento SAT.
	 *
	 * @param codigoAtivacao
	 * @param numeroSessao
	 * @param assinaturaAC
	 * @param numeroCaixa
	 * @param cnpjValue
	 * @param assQrCode
	 * @param dadosVenda
	 * @return String(Retorno)
	 */
	public static String VendaImpressaSAT(int codigoAtivacao, String numeroSessao, String assinaturaAC, int numeroCaixa, int cnpjValue, String assQrCode, String dadosVenda) {

		// cnpjValue is an int, unlike the String CNPJ parameters elsewhere. It is forwarded
		// without conversion.
		return sat.VendaImpressaSAT(codigoAtivacao, numeroSessao, assinaturaAC, numeroCaixa, cnpjValue, assQrCode, dadosVenda);
	}

	/**
	 * Ativa o equipamento SAT.
	 *
	 * @param numeroSessao<br>
	 * @param tipoCertificado<br>
	 * @param codigoAtivacao<br>
	 * @param cpfcnpj<br>
	 * @param codigoUF<br>
	 * @return String(Retorno)
	 */
	public static String AtivarSAT(int numeroSessao, int tipoCertificado, String codigoAtivacao, String cpfcnpj, int codigoUF)
	{
		// Argument types differ from the other device methods. Here numeroSessao is an int and
		// codigoAtivacao is a String.
		return sat.AtivarSAT(numeroSessao, tipoCertificado, codigoAtivacao, cpfcnpj, codigoUF);
	}

	/**
	 * Bloqueia o equipamento SAT.
	 *
	 * @param codigoAtivacao<br>
	 * @param assinaturaAC<br>
	 * @return String(Retorno)
	 */
	public static String BloquearSAT(int codigoAtivacao, String assinaturaAC)
	{
		return sat.BloquearSAT(codigoAtivacao, assinaturaAC);
	}

	
	/**
	 * Forwards the configuration string unchanged to sat, together with the activation code and
	 * assinaturaAC.
	 */
	public static String ConfigurarInterfaceDeRede(int codigoAtivacao,String assinaturaAC,String configuracao) {

		return sat.ConfigurarInterfaceDeRede(codigoAtivacao, assinaturaAC, configuracao);
	}

}
