// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// the outcome of one transaction, as the payment app gives it back.
package br.com.setis.interfaceautomacao;

import java.util.Date;

public class SaidaTransacao {
    /** 0 = approved; -1 = refused, the reason in mensagemResultado. */
    int resultadoTransacao = -1;
    String mensagemResultado;
    final EntradaTransacao entrada;
    long valor;
    String nsu;
    Date dataHora;
    boolean cancelada;
    String comprovanteCliente;
    String comprovanteEstabelecimento;

    SaidaTransacao(EntradaTransacao entrada) {
        this.entrada = entrada;
    }

    public int obtemResultadoTransacao() { return resultadoTransacao; }
    public String obtemMensagemResultado() { return mensagemResultado; }
    public Operacoes obtemOperacao() { return entrada.operacao; }
    public String obtemValorTotal() { return entrada.valorTotal; }
    public Cartoes obtemTipoCartao() { return entrada.tipoCartao; }
    public Financiamentos obtemTipoFinanciamento() { return entrada.tipoFinanciamento; }
    public int obtemNumeroParcelas() { return entrada.numeroParcelas; }
    public String obtemNsu() { return nsu; }
    public Date obtemDataHoraTransacao() { return dataHora; }
    public String obtemComprovanteCliente() { return comprovanteCliente; }
    public String obtemComprovanteEstabelecimento() { return comprovanteEstabelecimento; }
}
