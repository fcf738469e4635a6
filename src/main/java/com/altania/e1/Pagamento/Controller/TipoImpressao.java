/*
 * Lists the receipt printing choices, each pairing a numeric code with a Portuguese display label,
 * and maps stored codes back to constants.
 */
package com.altania.e1.Pagamento.Controller;

//! Tipo de impressão.
public enum TipoImpressao
{
    IMPRESSAO_PADRAO                                    (0, "Padrão"),
    IMPRESSAO_DIRETA_VIA_CLIENTE_VIA_ESTABELECIMENTO    (1, "Ambas"),
    IMPRESSAO_DIRETA_VIA_CLIENTE                        (2, "Cliente"),
    IMPRESSAO_DIRETA_VIA_ESTABELECIMENTO                (3, "Estabelecimento"),
    IMPRESSAO_DESABILITADA                              (4, "Nenhuma"),
    IMPRESSAO_INDEFINIDA                                (5, "Perguntar");

    private final int value;
    private final String name;

    TipoImpressao(int value, String name)
    {
        this.value = value;
        this.name = name;
    }

    public String obtemNome()
    {
        return this.name;
    }

    public int obtemTipoImpressao()
    {
        return this.value;
    }

    /**
     * Linear search over values(). Codes outside 0 to 5, such as 9 or -1, fall back to
     * IMPRESSAO_PADRAO, so the result is never null.
     */
    public static TipoImpressao obtemTipoImpressao(int tipoImpressao)
    {
        for (TipoImpressao valor : TipoImpressao.values())
        {
            if (valor.obtemTipoImpressao() == tipoImpressao)
            {
                return valor;
            }
        }

        return TipoImpressao.IMPRESSAO_PADRAO;
    }
}
