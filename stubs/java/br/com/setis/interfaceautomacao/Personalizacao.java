// Stand-in for the client library of a payment app (br.com.setis.interfaceautomacao), which can't be had:
// the colours the payment app's screens take, built with Builder.
package br.com.setis.interfaceautomacao;

import java.util.LinkedHashMap;
import java.util.Map;

public class Personalizacao {
    final Map<String, String> cores;

    private Personalizacao(Map<String, String> cores) {
        this.cores = cores;
    }

    public static class Builder {
        private final Map<String, String> cores = new LinkedHashMap<>();

        private Builder informa(String nome, String cor) {
            cores.put(nome, cor);
            return this;
        }

        public Builder informaCorFonte(String cor) { return informa("corFonte", cor); }
        public Builder informaCorFonteTeclado(String cor) { return informa("corFonteTeclado", cor); }
        public Builder informaCorFundoToolbar(String cor) { return informa("corFundoToolbar", cor); }
        public Builder informaCorFundoTela(String cor) { return informa("corFundoTela", cor); }
        public Builder informaCorTeclaLiberadaTeclado(String cor) { return informa("corTeclaLiberadaTeclado", cor); }
        public Builder informaCorFundoTeclado(String cor) { return informa("corFundoTeclado", cor); }
        public Builder informaCorTextoCaixaEdicao(String cor) { return informa("corTextoCaixaEdicao", cor); }
        public Builder informaCorSeparadorMenu(String cor) { return informa("corSeparadorMenu", cor); }

        public Personalizacao build() {
            return new Personalizacao(new LinkedHashMap<>(cores));
        }
    }
}
