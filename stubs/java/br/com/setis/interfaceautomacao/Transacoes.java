// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// runs a transaction in the payment app. The stand-in plays that app: it decides each transaction from its
// input (amount, card, financing, installments; a cancellation needs an approved sale with that NSU, amount
// and day) and keeps the transactions it made for the life of the process.
package br.com.setis.interfaceautomacao;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Transacoes {
    private static final List<SaidaTransacao> realizadas = new ArrayList<>();
    private static int ultimoNsu = 0;

    final Context context;
    final Personalizacao personalizacao;

    public Transacoes(Context context, Personalizacao personalizacao) {
        this.context = context;
        this.personalizacao = personalizacao;
    }

    public SaidaTransacao realizaTransacao(EntradaTransacao entrada) {
        synchronized (realizadas) {
            SaidaTransacao saida = new SaidaTransacao(entrada);
            String erro = entrada.operacao == Operacoes.ADMINISTRATIVA ? null : validar(entrada, saida);
            if (erro != null) {
                saida.mensagemResultado = erro;
                return saida;
            }
            saida.resultadoTransacao = 0;
            saida.nsu = String.format(Locale.ROOT, "%06d", ++ultimoNsu);
            saida.dataHora = new Date();
            saida.mensagemResultado = entrada.operacao == Operacoes.ADMINISTRATIVA ? resumo() : "TRANSACAO APROVADA";
            realizadas.add(saida);
            String via = comprovante(saida);
            saida.comprovanteCliente = "VIA CLIENTE\n" + via;
            saida.comprovanteEstabelecimento = "VIA ESTABELECIMENTO\n" + via;
            return saida;
        }
    }

    /** The reason a sale or cancellation is refused, or null; a cancellation marks its sale. */
    private static String validar(EntradaTransacao entrada, SaidaTransacao saida) {
        if (entrada.valorTotal == null || !entrada.valorTotal.matches("[0-9]{1,12}") || Long.parseLong(entrada.valorTotal) == 0) {
            return "VALOR INVALIDO";
        }
        saida.valor = Long.parseLong(entrada.valorTotal);
        if (entrada.operacao == Operacoes.VENDA) {
            boolean parcelado = entrada.tipoFinanciamento == Financiamentos.PARCELADO_EMISSOR
                    || entrada.tipoFinanciamento == Financiamentos.PARCELADO_ESTABELECIMENTO;
            if (parcelado && (entrada.numeroParcelas < 2 || entrada.numeroParcelas > saida.valor)) {
                return "NUMERO DE PARCELAS INVALIDO";
            }
            return null;
        }
        SimpleDateFormat dia = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        for (SaidaTransacao venda : realizadas) {
            if (venda.entrada.operacao == Operacoes.VENDA && venda.nsu.equals(entrada.refLocal)
                    && (entrada.dataHoraTransacaoOriginal == null
                        || dia.format(venda.dataHora).equals(dia.format(entrada.dataHoraTransacaoOriginal)))) {
                if (venda.cancelada) {
                    return "TRANSACAO JA CANCELADA";
                }
                if (venda.valor != saida.valor) {
                    return "VALOR DIFERE DA TRANSACAO ORIGINAL";
                }
                venda.cancelada = true;
                return null;
            }
        }
        return "TRANSACAO ORIGINAL NAO ENCONTRADA";
    }

    /** The administrative report: what this payment app has approved so far. */
    private static String resumo() {
        long vendas = 0, total = 0;
        for (SaidaTransacao t : realizadas) {
            if (t.entrada.operacao == Operacoes.VENDA && !t.cancelada) {
                vendas++;
                total += t.valor;
            }
        }
        return String.format(Locale.ROOT, "VENDAS ATIVAS: %d TOTAL: %d,%02d", vendas, total / 100, total % 100);
    }

    private static String comprovante(SaidaTransacao saida) {
        EntradaTransacao e = saida.entrada;
        StringBuilder via = new StringBuilder(e.operacao.name());
        if (e.tipoCartao != null) via.append(' ').append(e.tipoCartao.name());
        if (e.tipoFinanciamento != null) via.append(' ').append(e.tipoFinanciamento.name());
        if (e.numeroParcelas > 1) via.append(' ').append(e.numeroParcelas).append('X');
        if (saida.valor > 0) via.append(String.format(Locale.ROOT, "\nVALOR: R$ %d,%02d", saida.valor / 100, saida.valor % 100));
        via.append("\nNSU: ").append(saida.nsu);
        via.append("\n").append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ROOT).format(saida.dataHora));
        via.append("\n").append(saida.mensagemResultado);
        return via.toString();
    }
}
