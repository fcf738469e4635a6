/*
 * Holds the terminal connection settings (IP, transaction port, status port, response timeout,
 * password and whether the password is enabled) in memory and saves them to a private
 * SharedPreferences file. The static context must be set before any instance is built, because the
 * constructor opens the preferences through it; ConfigFileInitializer sets it. readConfigs copies
 * stored values into the fields, and writeConfigs saves the fields and then logs them with the
 * password masked. Fields never read or set keep the sentinels "null", -1 and false.
 */
package com.altania.e1.Pagamento.Brigde;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

class ConfigFile {
    static final String MSG_WRITE_SUCCESS = "Arquivo de configuracao atualizado com sucesso";
    public static final String TAG = "ConfigFile";
    /**
     * Name of the preferences file behind every instance; changing it points readConfigs at an
     * empty file, so it returns false until writeConfigs runs again.
     */
    static final String PREFERENCES_FILE = "com.altania.e1.Pagamento.Brigde.E1BridgeConfigs";

    private static final String PARAM_IP_TERMINAL = "ipTerminal";
    private static final String PARAM_PORTA_TRANSACAO = "portaTransacao";
    private static final String PARAM_PORTA_STATUS = "portaStatus";
    private static final String PARAM_TIMEOUT_RESPOSTA = "timeoutResposta";
    private static final String PARAM_SENHA = "senha";
    private static final String PARAM_SENHA_HABILITADA = "senhaHabilitada";

    /**
     * Sentinels used both as field defaults and as fallbacks for missing keys in readConfigs, so a
     * missing key and a never-set field look the same, e.g. getPortaStatus() returns -1 in both
     * cases.
     */
    private static final String UNDEF_STRING = "null";
    private static final int UNDEF_INTEGER = -1;
    private static final boolean UNDEF_BOOL = false;

    private String ipTerminal = UNDEF_STRING;
    private int portaTransacao = UNDEF_INTEGER;
    private int portaStatus = UNDEF_INTEGER;
    private int timeoutResposta = UNDEF_INTEGER;
    private String senha = UNDEF_STRING;
    private boolean senhaHabilitada = UNDEF_BOOL;

    private final SharedPreferences sharedPreferences;

    /**
     * Shared by all instances and null until ConfigFileInitializer.create assigns it; constructing
     * a ConfigFile before then throws a NullPointerException in the constructor.
     */
    static Context context;

    public ConfigFile() {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Logs the current field values at debug level; the password value itself is never written,
     * only a fixed mask.
     */
    private void logParams() {
        Log.d(TAG, PARAM_IP_TERMINAL + ": " + getIpTerminal());
        Log.d(TAG, PARAM_PORTA_TRANSACAO + ": " + getPortaTransacao());
        Log.d(TAG, PARAM_PORTA_STATUS + ": " + getPortaStatus());
        Log.d(TAG, PARAM_TIMEOUT_RESPOSTA + ": " + getTimeoutResposta());
        // a senha não é exibida no log
        Log.d(TAG, PARAM_SENHA + ": " + "****");
        Log.d(TAG, PARAM_SENHA_HABILITADA + ": " + isSenhaHabilitada());
    }

    public String getIpTerminal() {
        return ipTerminal;
    }

    public int getPortaStatus() {
        return portaStatus;
    }

    public int getPortaTransacao() {
        return portaTransacao;
    }

    public String getSenha() {
        return senha;
    }

    public int getTimeoutResposta() {
        return timeoutResposta;
    }

    public boolean isSenhaHabilitada() {
        return senhaHabilitada;
    }

    /**
     * Returns false only when the preferences file holds no keys at all, and in that case the
     * fields stay as they were. If the file holds some keys, each missing key falls back to its
     * sentinel, so a file with only ipTerminal still returns true with both ports at -1.
     */
    public boolean readConfigs() {
        Map<String, ?> prefs = sharedPreferences.getAll();

        if (prefs.isEmpty()) {
            Log.e(TAG, "Erro na leitura do arquivo");
            return false;
        }

        setIpTerminal(sharedPreferences.getString(PARAM_IP_TERMINAL, UNDEF_STRING));
        setPortaTransacao(sharedPreferences.getInt(PARAM_PORTA_TRANSACAO, UNDEF_INTEGER));
        setPortaStatus(sharedPreferences.getInt(PARAM_PORTA_STATUS, UNDEF_INTEGER));
        setTimeoutResposta(sharedPreferences.getInt(PARAM_TIMEOUT_RESPOSTA, UNDEF_INTEGER));
        setSenha(sharedPreferences.getString(PARAM_SENHA, UNDEF_STRING));
        setSenhaHabilitada(sharedPreferences.getBoolean(PARAM_SENHA_HABILITADA, UNDEF_BOOL));

        return true;
    }

    public void setIpTerminal(String ipTerminal) {
        this.ipTerminal = ipTerminal;
    }

    public void setPortaStatus(int portaStatus) {
        this.portaStatus = portaStatus;
    }

    public void setPortaTransacao(int portaTransacao) {
        this.portaTransacao = portaTransacao;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public void setSenhaHabilitada(boolean senhaHabilitada) {
        this.senhaHabilitada = senhaHabilitada;
    }

    public void setTimeoutResposta(int timeoutResposta) {
        this.timeoutResposta = timeoutResposta;
    }

    /**
     * Writes all six fields, sentinels included, so after one call a later readConfigs returns
     * true even if no setter was ever used.
     */
    public void writeConfigs() {
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(PARAM_IP_TERMINAL, getIpTerminal());
        editor.putInt(PARAM_PORTA_TRANSACAO, getPortaTransacao());
        editor.putInt(PARAM_PORTA_STATUS, getPortaStatus());
        editor.putInt(PARAM_TIMEOUT_RESPOSTA, getTimeoutResposta());
        editor.putString(PARAM_SENHA, getSenha());
        editor.putBoolean(PARAM_SENHA_HABILITADA, isSenhaHabilitada());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // no success or failure reaches the caller.
        editor.apply();

        logParams();
    }
}
