// Stand-in for the cloudpos device SDK's printer Format (EP5855 terminal): named print parameters.
package com.cloudpos.printer;

import java.util.HashMap;
import java.util.Map;

public class Format {
    final Map<String, String> parametros = new HashMap<>();

    public void setParameter(String chave, String valor) {
        parametros.put(chave, valor);
    }

    public void remove(String chave) {
        parametros.remove(chave);
    }

    @Override
    public String toString() {
        return parametros.toString();
    }
}
