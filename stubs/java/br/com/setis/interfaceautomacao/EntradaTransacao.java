// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// what the automation asks of one transaction.
package br.com.setis.interfaceautomacao;

import java.util.Date;

public class EntradaTransacao {
    final Operacoes operacao;
    final String idTransacaoAutomacao;
    String valorTotal;
    Cartoes tipoCartao;
    Financiamentos tipoFinanciamento;
    int numeroParcelas;
    Date dataHoraTransacaoOriginal;
    String refLocal;

    public EntradaTransacao(Operacoes operacao, String idTransacaoAutomacao) {
        this.operacao = operacao;
        this.idTransacaoAutomacao = idTransacaoAutomacao;
    }

    public String obtemIdTransacaoAutomacao() { return idTransacaoAutomacao; }

    public void informaValorTotal(String valorTotal) { this.valorTotal = valorTotal; }

    public void informaTipoCartao(Cartoes tipoCartao) { this.tipoCartao = tipoCartao; }

    public void informaTipoFinanciamento(Financiamentos tipoFinanciamento) { this.tipoFinanciamento = tipoFinanciamento; }

    public void informaNumeroParcelas(int numeroParcelas) { this.numeroParcelas = numeroParcelas; }

    public void informaDataHoraTransacaoOriginal(Date dataHora) { this.dataHoraTransacaoOriginal = dataHora; }

    public void informaRefLocal(String refLocal) { this.refLocal = refLocal; }
}
