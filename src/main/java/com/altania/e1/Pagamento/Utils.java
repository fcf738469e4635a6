/*
 * Static helpers for transaction output JSON, input validation, logging and hashing. The three
 * informar methods parse the JSON, set one field and serialize it again; on a parse error they log
 * the error and return the input unchanged. The validators accept only ASCII characters of their
 * class and reject empty strings. The logging methods pass their arguments to Utilidades.
 */
package com.altania.e1.Pagamento;

import android.util.Log;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "unused"})
public class Utils {
    public static final String EXTRA_KEY_ID_TRANSACAO = "identificadorTransacaoAutomacao";
    public static final String EXTRA_KEY_CUPOM_FISCAL = "e1_cupom_fiscal";
    public static final String EXTRA_KEY_PDV = "e1_pdv";

    public static final String TAG = "Utils";

    // Always overwrites e1_cupom_fiscal with the boolean, replacing any value already in the JSON.
    public static String informarCupomFiscal(String saidaTransacao, boolean cupomFiscal) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(saidaTransacao);
            jsonObject.put(EXTRA_KEY_CUPOM_FISCAL, cupomFiscal);

            saidaTransacao = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("Erro ao informar cupomFiscal na saidaTransacao: %s", e.getMessage()));
        }

        return saidaTransacao;
    }

    public static String informarIdentificadorSaidaTransacao(String saidaTransacao, String identificadorTransacao) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(saidaTransacao);

            // Keeps an existing non-empty identifier and sets the new one only when the key is
            // absent or empty; {"identificadorTransacaoAutomacao":""} with "42" becomes "42",
            // while an existing "7" stays.
            if (!jsonObject.has(EXTRA_KEY_ID_TRANSACAO) || jsonObject.get(EXTRA_KEY_ID_TRANSACAO).toString().isEmpty()) {
                jsonObject.put(EXTRA_KEY_ID_TRANSACAO, identificadorTransacao);
            }

            saidaTransacao = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("Erro ao informar identificador na saidaTransacao: %s", e.getMessage()));
        }

        return saidaTransacao;
    }

    public static String informarPdvSaidaTransacao(String saidaTransacao, String pdv) {
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(saidaTransacao);
            // Always overwrites e1_pdv with the given value.
            jsonObject.put(EXTRA_KEY_PDV, pdv);

            saidaTransacao = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, String.format("Erro ao informar PDV na saidaTransacao: %s", e.getMessage()));
        }

        return saidaTransacao;
    }

    public static boolean isAlphaNumeric(String value) {
        char[] carray = value.toCharArray();
        boolean alnum = true;

        for (char p : carray) {
            // Only ASCII digits and letters pass, so "abc123" is true while "a-b" or an accented
            // letter is false.
            if ((p < '0' || p > '9') && (p < 'A' || p > 'Z') && (p < 'a' || p > 'z')) {
                return false;
            }

        }

        // An empty string is rejected here, so "" returns false.
        if (alnum && carray.length <= 0) return false;

        return alnum;
    }

    public static boolean isHex(String value) {
        char[] carray = value.toCharArray();
        boolean hex = true;

        for (char p : carray) {
            // The first character outside 0-9, A-F and a-f ends the scan with false.
            if ((p < '0' || p > '9') && (p < 'A' || p > 'F') && (p < 'a' || p > 'f')) {
                hex = false;
                break;
            }

        }

        // An odd length fails even when every character is hex, so "0A1f" is true, "ABC" is false
        // and "" is false.
        if ((carray.length % 2) != 0) hex = false;

        if (hex && carray.length <= 0) return false;

        return hex;
    }

    public static boolean isNumeric(String value) {
        char[] carray = value.toCharArray();
        boolean number = true;

        for (char p : carray) {
            // Signs and separators fail, so "-1" and "1.5" return false and only strings of ASCII
            // digits pass.
            if (p < '0' || p > '9') {
                return false;
            }

        }

        if (number && carray.length <= 0) return false;

        return number;
    }

    public static boolean isIdTransacaoValid(int idTransacao) {
        // Accepts 0 through 999999 inclusive, so at most six decimal digits.
        if (idTransacao < 0 || idTransacao > 999999)
            return false;

        return true;
    }

    public static void logarEntrada(String method, String input) {
        Utilidades.logarEntrada(method, input);
    }

    public static void logarParametros(String method, String... params) {
        Utilidades.logarParametros(method, params);
    }

    public static void logarRetornos(String method, String... responses) {
        Utilidades.logarRetornos(method, responses);
    }

    public static void logarSaida(String method, String output) {
        Utilidades.logarSaida(method, output);
    }

    public static String retiraPontoVirgula(String valor) {
        // Dots take priority: when any dot is present only dots are removed, so "1.234,56" becomes
        // "1234,56", while "12,50" with no dot becomes "1250".
        if (valor.contains(".")) {
            valor = valor.replace(".", "");
        } else if (valor.contains(",")) {
            valor = valor.replace(",", "");
        }
        return valor;
    }

    public static String sha256hex(String v) throws NoSuchAlgorithmException {
        // Callers must handle NoSuchAlgorithmException, which getInstance declares.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] h = md.digest(v.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(h.length * 2);
        for (byte b : h) {
            // Masking with 0xFF turns the signed byte into 0 to 255, e.g. -1 gives "ff" rather
            // than a negative value; one-digit results get a leading 0, so 10 becomes "0a" and the
            // output is always 64 lowercase hex characters.
            String x = Integer.toHexString(b & 0xFF);
            if (x.length() == 1) sb.append('0');
            sb.append(x);
        }
        return sb.toString();
    }
}
