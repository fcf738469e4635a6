/*
 * Exposes one process-wide static facade over a single service connection. Abrir opens it through
 * the shared Conexao and marks it open, Fechar closes it, and every printer, SAT and label wrapper
 * checks that open flag before doing anything. Raw commands go through EnviarComando, which
 * renders a function name and its argument values as either a JSON document or a
 * separator-delimited line, using per-module name and type tables from Parametros and Assinaturas.
 * It writes the command as UTF-8 and then reads the reply. The nested Termica, SAT and Etiqueta
 * classes set a per-call reply timeout, call the matching implementation, and turn its stored
 * service result into bytes through result. All settings (command format, separator, timeout, open
 * and busy flags) are static, so each setter affects every later call in the process.
 */
package com.altania.e1.Servico;

import android.content.Context;

import com.altania.e1.Comunicacao.Conexao;
import com.altania.e1.Impressora.Impressoras.ImplementacaoEtiqueta;
import com.altania.e1.Impressora.Impressoras.ImplementacaoTermica;
import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ServicoE1
{
    /**
     * Module names accepted by getJSON, getDelimitado and result; the chosen one is also written
     * verbatim as the module field of each command. Any other string matches no switch case, so
     * both builders return null and result returns null.
     */
    public static final String MODULO_IMPRESSOR = "Impressor";
    public static final String MODULO_SAT       = "SAT";
    public static final String MODULO_ETIQUETA  = "Etiqueta";
    /**
     * Values for SetTipoComando. EnviarComando calls getJSON when the type is COMANDO_JSON and
     * getDelimitado for anything else, which SetTipoComando limits to COMANDO_DELIMITADO.
     */
    public static final int COMANDO_JSON        = 0;
    public static final int COMANDO_DELIMITADO  = 1;

    /**
     * Shared link and implementation objects. Every static method here uses these same instances,
     * so the process has one service connection and one printer, label and SAT state at a time.
     */
    private static Conexao con = new Conexao();
    private static ImplementacaoTermica imp = new ImplementacaoTermica();
    private static ImplementacaoEtiqueta et = new ImplementacaoEtiqueta();

    /**
     * Set to true only around the calls on con in Abrir, Fechar and ReceberDados, and reset to
     * false right after each of them returns. isAutServico exposes it to other code.
     */
    private static boolean autServico = false;

    /**
     * Reply timeout in milliseconds that EnviarComando hands to ReceberDados. Each wrapper in
     * Termica, SAT and Etiqueta overwrites it before its call with 3000, 10000 or 60000, so it
     * always holds whatever the last wrapper set.
     */
    private static int    serviceTimeout = 3000;
    private static int    tipoComando = COMANDO_JSON;
    /**
     * Set only by an Abrir that returns 0 and cleared only by a Fechar that returns 0. Every
     * wrapper reads it and answers with the bytes of -403 while it is false.
     */
    private static boolean aberto = false;

    /**
     * Starting separator for getDelimitado. sepValores begins with this value, and SetSepValores
     * replaces it for the rest of the process.
     */
    private static final String SEP_VALORES_PADRAO = ":|";
    private static String sepValores = SEP_VALORES_PADRAO;

    /**
     * Deprecated: the context argument is ignored and 0 is returned for every input. Nothing in
     * this class stores a context.
     */
    @Deprecated
    public static int setContext(Context context) {

        return 0;
    }

    /**
     * Takes effect on the next getDelimitado call, which places this string between every field
     * and also uses its length to drop the trailing copy. The value is stored unchecked, and 0 is
     * returned for every input.
     */
    public static int SetSepValores(String sep)
    {
        sepValores = sep;

        return 0;
    }

    /**
     * getDelimitado calls this on each append rather than caching the value. A separator changed
     * between two builds is therefore picked up by the next build.
     */
    public static String GetSepValores()
    {
        return sepValores;
    }

    /**
     * Accepts only COMANDO_JSON (0) or COMANDO_DELIMITADO (1). Any other value returns -9999 and
     * leaves the format unchanged; for example, SetTipoComando(2) keeps whatever format
     * EnviarComando used before.
     */
    public static int SetTipoComando(int tipo)
    {
        if ((tipo != 0) && (tipo != 1))
            return -9999;
        tipoComando = tipo;

        return 0;
    }

    public static int GetTipoComando()
    {
        int r = tipoComando;
        return r;
    }

    /**
     * Waits a fixed 3000 ms rather than the current getServiceTimeout value; use the two-argument
     * form to wait longer.
     */
    public static byte[] ReceberDados(RetornoPOS posnet)
    {
        return ReceberDados(posnet, 3000);
    }

    /**
     * Reads the pending reply from the shared connection, with con recording the outcome in
     * posnet. A null posnet returns null and records no code. A negative timeout records -9999 and
     * returns null without touching the link, while a timeout of 0 is passed on as given.
     */
    public static byte[] ReceberDados(RetornoPOS posnet, int timeout) {

        if (posnet == null)
            return null;

        // Checked before the busy flag is raised, so a rejected timeout never makes isAutServico
        // report a call in progress.
        if (timeout < 0) {
            posnet.setValor(-9999);
            return null;
        }

        // The busy flag brackets only the call on con, so isAutServico reads true just while the
        // read itself runs.
        setAutServico(true);
        byte[] b = con.ReceberDados(posnet, timeout);
        setAutServico(false);
        return b;
    }

    /**
     * Sends funcao of modulo to the open service, as JSON or delimited text by the command type, and
     * returns its answer. The outcome code is left in posnet: -9999 when the command can't be built,
     * a link error when the write fails (and null is returned), else what the read gives.
     */
    public static byte[] EnviarComando(String modulo, String funcao, RetornoPOS posnet, Object... valores) {
        // Each value becomes text through String.valueOf, so a boxed 3 becomes "3" and a null
        // element becomes the text null. The builders then parse that text back into the type its
        // signature demands. Both valores and posnet must be non-null, because the array length is
        // read and posnet.setValor is called.
        String[] v = new String[valores.length];
        for (int i = 0; i < valores.length; i++)
            v[i] = String.valueOf(valores[i]);
        // The format is read at send time, so a SetTipoComando call between two sends changes the
        // format of the second one.
        String cmd = GetTipoComando() == COMANDO_JSON ? getJSON(modulo, funcao, v) : getDelimitado(modulo, funcao, v);
        // cmd is null when the module or function is unknown, the argument count does not match,
        // or a value fails to parse or store. In that case nothing is written to the link.
        posnet.setValor(cmd == null ? -9999 : con.Escrever(cmd.getBytes(StandardCharsets.UTF_8)));
        // A negative code skips the read, so a failed build or write never waits. Otherwise the
        // read waits getServiceTimeout milliseconds, which is the value set by the last wrapper,
        // or 3000 if none has run yet.
        return posnet.getValor() < 0 ? null : ReceberDados(posnet, getServiceTimeout());
    }

    /**
     * Builds {"Modulo": modulo, "Comando": [{"Funcao": cabecalho, "Parametros": [{name: value,
     * ...}]}]}, with parameter names taken from Parametros and type codes from Assinaturas for the
     * given module. For example, names ["a","b"], codes [3,7] and values ["12","x"] give the
     * parameter object {"a":12,"b":"x"}. Returns null when either table lacks the function,
     * parametros is null, or its length differs from the number of names.
     */
    public static String getJSON(String modulo, String cabecalho, String... parametros) {
        ArrayList<String> lParamNomes = null;
        ArrayList<Integer> lAssTipos = null;
        JSONObject root = new JSONObject();
        JSONArray cmd = new JSONArray();
        JSONArray pmt = new JSONArray();
        JSONObject comando = new JSONObject();
        JSONObject parametrosJ = new JSONObject();

        // modulo must not be null, because a switch on a null String throws NullPointerException.
        // An unknown module matches no case and leaves both lists null, which gives null below.
        switch (modulo) {
            case MODULO_IMPRESSOR:

                if (Parametros.getParametrosTermica().containsKey(cabecalho))
                    lParamNomes = Parametros.getParametrosTermica().get(cabecalho);
                if (Assinaturas.getAssinaturasTermica().containsKey(cabecalho))
                    lAssTipos = Assinaturas.getAssinaturasTermica().get(cabecalho);
                break;

            case MODULO_ETIQUETA:

                if (Parametros.getParametrosEtiqueta().containsKey(cabecalho))
                    lParamNomes = Parametros.getParametrosEtiqueta().get(cabecalho);
                if (Assinaturas.getAssinaturasEtiqueta().containsKey(cabecalho))
                    lAssTipos = Assinaturas.getAssinaturasEtiqueta().get(cabecalho);
                break;

            case MODULO_SAT:

                if (Parametros.getParametrosSAT().containsKey(cabecalho))
                    lParamNomes = Parametros.getParametrosSAT().get(cabecalho);
                if (Assinaturas.getAssinaturasSAT().containsKey(cabecalho))
                    lAssTipos = Assinaturas.getAssinaturasSAT().get(cabecalho);
                break;
        }

        // The argument count is checked against the name list only. The loop below runs over the
        // type list and indexes both names and values, so a longer type list throws inside the try
        // and also yields null, and a shorter one leaves the extra values unwritten.
        if (lParamNomes == null || lAssTipos == null ||
                parametros == null || parametros.length != lParamNomes.size())
            return null;

        try {

            // Each type code decides how the value text is parsed before it is stored. A parse
            // failure, such as Integer.parseInt("1.5") for code 3, throws NumberFormatException
            // and is caught below, so the whole command becomes null rather than being sent in
            // part.
            for (int i = 0; i < lAssTipos.size(); ++i) {

                // Codigo do tipo do parametro, conforme a assinatura da funcao
                switch (lAssTipos.get(i)) {

                    // Code 0 ignores the supplied value. org.json's put with a null value removes
                    // the mapping instead of storing null, so this name does not appear in the
                    // output at all.
                    case 0:
                        parametrosJ.put(lParamNomes.get(i), null);
                        break;

                    // Codes 1 and 2 reject text outside the byte or short range; for example,
                    // "200" under code 1 throws. The parsed value is stored as a plain JSON
                    // number.
                    case 1:
                        parametrosJ.put(lParamNomes.get(i),
                                Byte.parseByte(parametros[i]));
                        break;

                    case 2:
                        parametrosJ.put(lParamNomes.get(i),
                                Short.parseShort(parametros[i]));
                        break;

                    case 3:
                        parametrosJ.put(lParamNomes.get(i),
                                Integer.parseInt(parametros[i]));
                        break;

                    // Code 4 accepts the full long range, so "9999999999", which would throw under
                    // code 3, is stored here as a number.
                    case 4:
                        parametrosJ.put(lParamNomes.get(i),
                                Long.parseLong(parametros[i]));
                        break;

                    // Float and double values are checked by org.json, which rejects NaN and
                    // infinite numbers. So "NaN" parses here, but put throws and the command
                    // becomes null.
                    case 5:
                        parametrosJ.put(lParamNomes.get(i),
                                Float.parseFloat(parametros[i]));
                        break;

                    case 6:
                        parametrosJ.put(lParamNomes.get(i),
                                Double.parseDouble(parametros[i]));
                        break;

                    // Text is stored unchanged as a JSON string, so "007" stays "007", whereas
                    // code 3 would store the number 7.
                    case 7:
                        parametrosJ.put(lParamNomes.get(i), parametros[i]);
                        break;

                    // Boolean.parseBoolean never throws. Only "true" in any letter case gives
                    // true; every other text, including "1" or "yes", gives false.
                    case 8:
                        parametrosJ.put(lParamNomes.get(i),
                                Boolean.parseBoolean(parametros[i]));
                        break;

                    // Code 9 is stored the same way as code 7. A code outside 0 to 9 matches no
                    // case, and its parameter is left out without any error.
                    case 9:
                        parametrosJ.put(lParamNomes.get(i), parametros[i]);
                        break;
                }
            }

            // The parameter object sits inside a one-element array, and the command inside another
            // one-element array, so each call produces exactly one command.
            pmt.put(parametrosJ);
            comando.put("Funcao", cabecalho);
            comando.put("Parametros", pmt);
            cmd.put(comando);
            root.put("Modulo", modulo);
            root.put("Comando", cmd);
        }
        catch (Exception e) {
            // Any exception raised while building, not only parse errors, is printed and turned
            // into null, which EnviarComando records as -9999.
            e.printStackTrace();
            return null;
        }

        // toString emits compact JSON with no added whitespace; this is the exact text
        // EnviarComando encodes as UTF-8.
        return root.toString();
    }

    /**
     * Joins modulo, cabecalho and each converted value with the current separator. With ":|",
     * module SAT, function F and one code-3 value "007", the result is SAT:|F:|7. Parameter names
     * are not sent, so only the type table is needed, and the argument count must equal its
     * length. A count mismatch, an unknown module or function, or a null parametros gives null.
     */
    public static String getDelimitado(String modulo, String cabecalho, String... parametros) {

        ArrayList<Integer> lAssTipos = null;
        StringBuilder parametrosD = new StringBuilder();

        // Same module dispatch as getJSON. modulo must likewise be non-null for the switch.
        switch (modulo) {
            case MODULO_IMPRESSOR:

                if (Assinaturas.getAssinaturasTermica().containsKey(cabecalho))
                    lAssTipos = Assinaturas.getAssinaturasTermica().get(cabecalho);
                break;

            case MODULO_ETIQUETA:

                if (Assinaturas.getAssinaturasEtiqueta().containsKey(cabecalho))
                    lAssTipos = Assinaturas.getAssinaturasEtiqueta().get(cabecalho);
                break;

            case MODULO_SAT:

                if (Assinaturas.getAssinaturasSAT().containsKey(cabecalho))
                    lAssTipos = Assinaturas.getAssinaturasSAT().get(cabecalho);
                break;
        }

        if (lAssTipos == null || parametros == null || parametros.length != lAssTipos.size())
            return null;

        // The header is written before the try, so module and function lead every line. With no
        // parameters, the output is module, separator, function: SAT:|F:| is shortened to SAT:|F.
        parametrosD.append(modulo);
        parametrosD.append(GetSepValores());
        parametrosD.append(cabecalho);
        parametrosD.append(GetSepValores());

        try {

            // Numbers are parsed and appended again, which normalises their text: "007" under code
            // 3 becomes 7, and "1" under code 5 becomes 1.0 because StringBuilder prints floats
            // with a decimal part.
            for (int i = 0; i < lAssTipos.size(); ++i) {

                // Codigo do tipo do parametro, conforme a assinatura da funcao
                switch (lAssTipos.get(i)) {

                    // Unlike the JSON form, code 0 writes the literal text null in place of the
                    // supplied value. This keeps the number of fields equal to the signature
                    // length.
                    case 0:
                        parametrosD.append("null").append(GetSepValores());
                        break;

                    case 1:
                        parametrosD.append(
                                Byte.parseByte(parametros[i])).append(GetSepValores());
                        break;

                    case 2:
                        parametrosD.append(
                                Short.parseShort(parametros[i])).append(GetSepValores());
                        break;

                    case 3:
                        parametrosD.append(
                                Integer.parseInt(parametros[i])).append(GetSepValores());
                        break;

                    case 4:
                        parametrosD.append(
                                Long.parseLong(parametros[i])).append(GetSepValores());
                        break;

                    case 5:
                        parametrosD.append(
                                Float.parseFloat(parametros[i])).append(GetSepValores());
                        break;

                    case 6:
                        parametrosD.append(
                                Double.parseDouble(parametros[i])).append(GetSepValores());
                        break;

                    case 7:
                        parametrosD.append(parametros[i]).append(GetSepValores());
                        break;

                    // As in getJSON, any text other than a case-insensitive "true" becomes false.
                    case 8:
                        parametrosD.append(
                                Boolean.parseBoolean(parametros[i])).append(GetSepValores());
                        break;

                    // Text codes are appended verbatim. A code outside 0 to 9 appends nothing, not
                    // even a separator, so that line carries one field fewer.
                    case 9:
                        parametrosD.append(parametros[i]).append(GetSepValores());
                        break;
                }
            }
        }
        catch (Exception e) {
            // A parse failure discards the partly built line and returns null, which EnviarComando
            // records as -9999.
            e.printStackTrace();
            return null;
        }

        // The loop leaves a separator after the last field, and the length passed here excludes
        // it. For example, "SAT:|F:|7:|" is 11 characters and 11 - 2 = 9, the length of
        // "SAT:|F:|7".
        return Utilidades.truncate(parametrosD.toString(),
                parametrosD.length() - GetSepValores().length());
    }

    public static boolean isAutServico()
    {
        return autServico;
    }

    private static void setAutServico(boolean autServico) {
        ServicoE1.autServico = autServico;
    }

    private static void setAberto(boolean aberto) {
        ServicoE1.aberto = aberto;
    }

    /**
     * Reflects the last Abrir or Fechar that returned 0. A failed Abrir leaves it unchanged, so it
     * can still be true from an earlier connection.
     */
    public static boolean isAberto() {
        return aberto;
    }

    public static int getServiceTimeout()
    {
        return serviceTimeout;
    }

    /**
     * Private, so only the nested wrappers change the timeout, each one just before its call.
     */
    private static void setServiceTimeout(int serviceTimeout)
    {
        ServicoE1.serviceTimeout = serviceTimeout;
    }

    /**
     * Opens the shared connection to endereco, passing fixed values for the other con.Abrir
     * arguments. The service is marked open only when con returns 0. Any other code is returned
     * unchanged and leaves aberto as it was.
     */
    public static int Abrir(String endereco, int timeout) {
        setAutServico(true);
        int r = con.Abrir(null, 10, "Servico", endereco, timeout);
        setAutServico(false);

        if (r == 0)
            setAberto(true);

        return r;
    }

    /**
     * Marks the service closed only when con.Fechar returns 0. On any other code aberto stays as
     * it was, so if it was true the wrappers keep forwarding calls.
     */
    public static int Fechar() {
        setAutServico(true);
        int r = con.Fechar();
        setAutServico(false);

        if (r == 0)
            setAberto(false);

        return r;
    }

    /**
     * Turns the last service outcome of the given module's implementation into reply bytes. An
     * outcome of 0 returns the data held by Conexao.getPrtData; any other outcome returns the
     * number as decimal text, so -5 becomes the two bytes of "-5". An unknown module gives null.
     */
    private static byte[] result(String modulo) {

        switch (modulo) {
            case MODULO_IMPRESSOR:
                if (imp.getServiceResult() == 0)
                    return Conexao.getPrtData();
                else return Integer.toString(imp.getServiceResult()).getBytes();

            case MODULO_ETIQUETA:
                if (et.getServiceResult() == 0)
                    return Conexao.getPrtData();
                else return Integer.toString(et.getServiceResult()).getBytes();

            // There is no instance for SAT, so the static result on the Fiscal SAT class is read
            // instead.
            case MODULO_SAT:
                if (com.altania.e1.Fiscal.SAT.getServiceResult() == 0)
                    return Conexao.getPrtData();
                else return Integer.toString(com.altania.e1.Fiscal.SAT.getServiceResult()).getBytes();
        }

        return null;
    }

    /**
     * Thermal printer wrappers. While the service is not open, each returns the text -403 as bytes
     * without touching the printer object. Otherwise it sets a 3000 ms reply timeout, calls the
     * matching method on the shared ImplementacaoTermica and returns result(MODULO_IMPRESSOR). The
     * implementation's return value is not used; only getServiceResult decides between reply data
     * and an error number.
     */
    public static class Termica {

        /**
         * Passes null as the first argument and the other four values unchanged. This only opens
         * the printer inside the implementation; the service itself must already be open through
         * Abrir.
         */
        public static byte[] AbreConexaoImpressora(int iModelo, String posnet, String conexao,
                                                   int parametro) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IAbreConexaoImpressora(null, iModelo, posnet, conexao, parametro);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The three pulse timings are forwarded as given, with no range check at this level.
         */
        public static byte[] AbreGaveta(int tempoPrimeiroPulso, int tempoSegundoPulso,
                                        int tempoEntrePulsos) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IAbreGaveta(tempoPrimeiroPulso, tempoSegundoPulso, tempoEntrePulsos);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] AbreGavetaAltania() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IAbreGavetaAltania();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * linhas is passed on as given; whether zero or negative counts are accepted is decided by
         * the implementation's result code.
         */
        public static byte[] AvancaPapel(int linhas) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IAvancaPapel(linhas);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Always passes false as ICorte's second argument, so callers cannot set that flag through
         * this entry point.
         */
        public static byte[] Corte(int avanco) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.ICorte(avanco, false);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The four area values are forwarded in the same order they arrive: height, width, then
         * the two others.
         */
        public static byte[] DefineAreaImpressao(int nAltura, int nLargura, int esp, int mE) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IDefineAreaImpressao(nAltura, nLargura, esp, mE);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] DefinePosicao(int pos) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IDefinePosicao(pos);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] DirecaoImpressao(int direcao) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IDirecaoImpressao(direcao);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Closes the printer link inside the implementation only. The service connection stays
         * open and aberto does not change, so other wrappers still run.
         */
        public static byte[] FechaConexaoImpressora() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IFechaConexaoImpressora();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * On a 0 outcome, the reply is whatever Conexao.getPrtData holds, as with every other
         * wrapper in this class.
         */
        public static byte[] GetVersaoDLL() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IGetVersaoDLL();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ImpressaoCodigoBarras(int tipo, String dados, int altura, int largura,
                                                   int HRI) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImpressaoCodigoBarras(tipo, dados, altura, largura, HRI);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Seven values are forwarded in the order received, with dados last, matching the
         * IImpressaoPDF417 parameter order.
         */
        public static byte[] ImpressaoPDF417(int tipo, int QtdCodeWords, int CodeWordsPorLinha,
                                             int tamanhoLogico, int alturalinha, int largurarazao,
                                             String dados) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImpressaoPDF417(tipo, QtdCodeWords, CodeWordsPorLinha, tamanhoLogico, alturalinha,
                        largurarazao, dados);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ImpressaoQRCode(String dados, int tamanho, int nivel) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImpressaoQRCode(dados, tamanho, nivel);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Text, alignment, style and font size are forwarded unchanged; result reports the outcome
         * through the usual code or data bytes.
         */
        public static byte[] ImpressaoTexto(String dados, int posicao, int stilo, int tamFonte) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImpressaoTexto(dados, posicao, stilo, tamFonte);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The html string reaches IImprimeEHTML unchanged.
         */
        public static byte[] ImprimeDHTML(String html) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeEHTML(html);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ImprimeImagem(String arquivo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeImagem(arquivo);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * tracejado and tamanho are forwarded as given; the size is not compared with the string
         * length here.
         */
        public static byte[] ImprimeImagemMemoria(String tracejado, int tamanho) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeImagemMemoria(tracejado, tamanho);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ImprimeMPeRetornaPadrao() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeMPeRetornaPadrao();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ImprimeModoPagina() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeModoPagina();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Uses the printer's 3000 ms timeout, not the longer SAT timeouts, even though the content
         * is a SAT cancellation XML.
         */
        public static byte[] ImprimeXMLCancelamentoSAT(String xmlCancelamento, String chaveConsulta,
                                                       int cancelamento) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeXMLCancelamentoSAT(xmlCancelamento, chaveConsulta, cancelamento);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Also uses the 3000 ms printer timeout; the four values go to IImprimeXMLNFCe unchanged.
         */
        public static byte[] ImprimeXMLNFCe(String xmlVenda, int param, String urlQrCode,
                                            int mensagens) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeXMLNFCe(xmlVenda, param, urlQrCode, mensagens);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ImprimeXMLSAT(String dadosVenda, int impressora) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IImprimeXMLSAT(dadosVenda, impressora);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Runs only when the service is open; otherwise it returns -403 like the other wrappers,
         * so Abrir must succeed first.
         */
        public static byte[] InicializaImpressora() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IInicializaImpressora();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] LimpaBufferModoPagina() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.ILimpaBufferModoPagina();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ModoPadrao() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IModoPadrao();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ModoPagina() {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IModoPagina();

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] PosicaoImpressaoHorizontal(int esquerda) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IPosicaoImpressaoHorizontal(esquerda);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] PosicaoImpressaoVertical(int vertical) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IPosicaoImpressaoVertical(vertical);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SinalSonoro(int quantidade, int duracao, int s) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.ISinalSonoro(quantidade, duracao, s);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * tiposta is passed as given. The status comes back through result as data bytes on a 0
         * outcome, or as the error number otherwise.
         */
        public static byte[] StatusImpressora(int tiposta) {
            if (isAberto()) {
                setServiceTimeout(3000);
                imp.IStatusImpressora(tiposta);

                return result(MODULO_IMPRESSOR);
            } else return Integer.toString(-403).getBytes();
        }
    }

    /**
     * Fiscal SAT wrappers. They follow the Termica pattern but call static methods on the Fiscal
     * SAT class and read its static service result. Each sets a reply timeout of 10000 or 60000
     * ms, as noted on the individual methods.
     */
    public static class SAT {

        /**
         * Sets 60000 ms. The four values go to AssociarAssinatura unchanged.
         */
        public static byte[] AssociarAssinatura(int numSessao, String codAtivacao, String CNPJvalue,
                                                String assinaturaCNPJs) {
            if (isAberto()) {
                setServiceTimeout(60000);
                // The fully qualified name is required because this nested class is also called
                // SAT and would otherwise shadow the Fiscal class.
                com.altania.e1.Fiscal.SAT.AssociarAssinatura(numSessao, codAtivacao, CNPJvalue, assinaturaCNPJs);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms. All five arguments, including the two numeric codes, are forwarded
         * unchanged.
         */
        public static byte[] AtivarSAT(int subComando, int CodUF, String CNPJ, String signAC, int numeroCaixa) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.AtivarSAT(subComando, CodUF, CNPJ, signAC, numeroCaixa);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms, the same as the other session-and-code calls such as BloquearSAT and
         * DesbloquearSAT.
         */
        public static byte[] AtualizarSoftwareSAT(int numSessao, String codAtivacao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.AtualizarSoftwareSAT(numSessao, codAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] BloquearSAT(int numSessao, String codAtivacao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.BloquearSAT(numSessao, codAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms even though the call both cancels and prints. The six values are forwarded
         * in order.
         */
        public static byte[] CancelaVendaImpressaSAT(int numSessao, String codAtivacao, String dadoscancelamento,
                                                     int cartaoCNPJ, String bandeiras, String numAutorizacao) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.CancelaVendaImpressaSAT(numSessao, codAtivacao, dadoscancelamento, cartaoCNPJ,
                        bandeiras, numAutorizacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms, the same as the sale call VendaImpressaSAT, rather than the 60000 ms used
         * for activation.
         */
        public static byte[] CancelarUltimaVenda(int numSessao, String codAtivacao, String signAC,
                                                 String dadosCancelamento) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.CancelarUltimaVenda(numSessao, codAtivacao, signAC, dadosCancelamento);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms. dadosConfiguracao is forwarded without being read here.
         */
        public static byte[] ConfigurarInterfaceDeRede(int numSessao, String codAtivacao, String dadosConfiguracao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.ConfigurarInterfaceDeRede(numSessao, codAtivacao, dadosConfiguracao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms. The session number sent with the call and the one being queried are
         * separate arguments.
         */
        public static byte[] ConsultarNumeroSessao(int numSessao, String codAtivacao,
                                                   int cNumSessao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.ConsultarNumeroSessao(numSessao, codAtivacao, cNumSessao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms and takes only a session number, with no activation code.
         */
        public static byte[] ConsultarSat(int numSessao) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.ConsultarSat(numSessao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms. param0 and param1 go through unchanged.
         */
        public static byte[] ConsultarStatusEspecifico(int numSessao, int param0, String param1) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.ConsultarStatusEspecifico(numSessao, param0, param1);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ConsultarStatusOperacional(int numSessao, String codAtivacao) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.ConsultarStatusOperacional(numSessao, codAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms, unlike ConsultarStatusOperacional, which uses 10000 ms.
         */
        public static byte[] ConsultarUltimaSessaoFiscal(int numSessao, String codAtivacao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.ConsultarUltimaSessaoFiscal(numSessao, codAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms. Like DecodificaBase64, it takes no session number but still requires an
         * open service, returning -403 otherwise.
         */
        public static byte[] CriaXMLCancelamentoSAT(String dadosVenda, String codResposta,
                                                    String identificador) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.CriaXMLCancelamentoSAT(dadosVenda, codResposta, identificador);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] DecodificaBase64(String param0) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.DecodificaBase64(param0);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms, the same as BloquearSAT.
         */
        public static byte[] DesbloquearSAT(int numSessao, String codAtivacao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.DesbloquearSAT(numSessao, codAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms. dadosVenda goes through unchanged.
         */
        public static byte[] EnviarDadosVenda(int numSessao, String codAtivacao, String dadosVenda) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.EnviarDadosVenda(numSessao, codAtivacao, dadosVenda);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms.
         */
        public static byte[] ExtrairLogs(int numSessao, String codAtivacao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.ExtrairLogs(numSessao, codAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms, whereas the printer and label versions of GetVersaoDLL set 3000 ms.
         */
        public static byte[] GetVersaoDLL() {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.GetVersaoDLL();

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms; the arguments are the same as those of EnviarDadosVenda.
         */
        public static byte[] TesteFimAFim(int numSessao, String codAtivacao, String dadosVenda) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.TesteFimAFim(numSessao, codAtivacao, dadosVenda);
                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 60000 ms. The new code and its confirmation are both forwarded; they are not
         * compared here.
         */
        public static byte[] TrocarCodigoDeAtivacao(int numSessao, String codAtivacao,
                                                    int codOpcao, String novoCodAtivacao,
                                                    String confNovocodAtivacao) {
            if (isAberto()) {
                setServiceTimeout(60000);
                com.altania.e1.Fiscal.SAT.TrocarCodigoDeAtivacao(numSessao, codAtivacao, codOpcao, novoCodAtivacao,
                        confNovocodAtivacao);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 10000 ms. The seven values go to VendaImpressaSAT in the order received.
         */
        public static byte[] VendaImpressaSAT(int numSessao, String codAtivacao, String dadosVenda,
                                              int cartaoCNPJ, int sequencia, String bandeiras,
                                              String reservado) {
            if (isAberto()) {
                setServiceTimeout(10000);
                com.altania.e1.Fiscal.SAT.VendaImpressaSAT(numSessao, codAtivacao, dadosVenda, cartaoCNPJ, sequencia,
                        bandeiras, reservado);

                return result(MODULO_SAT);
            } else return Integer.toString(-403).getBytes();
        }
    }

    /**
     * Label printer wrappers. They follow the same pattern as Termica, with a 3000 ms timeout, the
     * shared ImplementacaoEtiqueta and result(MODULO_ETIQUETA), and they return the bytes of -403
     * while the service is not open.
     */
    public static class Etiqueta {

        /**
         * arq and the four leading values go to DespejarArquivo unchanged.
         */
        public static byte[] DespejarArquivo(int iModelo, String temp1, String temp2, int temp3, String arq) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.DespejarArquivo(iModelo, temp1, temp2, temp3, arq);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The eight values, including the nX and nY position, are forwarded in order.
         */
        public static byte[] EnviaImagem(int iModelo, String temp1, String temp2, int temp3, int nX, int nY, String cLocal, String sArq) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.EnviaImagem(iModelo, temp1, temp2, temp3, nX, nY, cLocal, sArq);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] ExcluiImagem(int iModelo, String rop, String temp1, int temp2, int temp3, String cLocal) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.ExcluiImagem(iModelo, rop, temp1, temp2, temp3, cLocal);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The four values go to Feed as given.
         */
        public static byte[] Feed(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.Feed(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] Imprime(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.Imprime(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Takes only iModelo, like the other single-argument setters further down.
         */
        public static byte[] Limpa(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.Limpa(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] LimpaMemoria(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.LimpaMemoria(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] LimpaModulo(int iModelo, String rop, String temp1, int temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.LimpaModulo(iModelo, rop, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] MemoryStatus(int iModelo, String rop, String temp1, int temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.MemoryStatus(iModelo, rop, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Forwards to Reset on the label implementation only; the service connection and aberto
         * are not affected.
         */
        public static byte[] Reset(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.Reset(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetAlturaGap(int iModelo, String rop, String temp1, int temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetAlturaGap(iModelo, rop, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetBackfeed(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetBackfeed(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The baud value nBaud and the four values after it are forwarded unchanged; the service
         * link's own settings are not changed here.
         */
        public static byte[] SetBaudrate(int iModelo, String cConexao, String cModelo, int nBaud,
                                          int temp1, int temp2, int temp3, int temp4) {

            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetBaudrate(iModelo, cConexao, cModelo, nBaud, temp1, temp2, temp3, temp4);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetCalor(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetCalor(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetVelImpressao(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetVelImpressao(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * size is forwarded as given, with no range check at this level.
         */
        public static byte[] SetTamPixel(int iModelo, int size) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetTamPixel(iModelo, size);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The reply is produced as in every wrapper: data bytes on a 0 outcome, or the error
         * number as text.
         */
        public static byte[] Status(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.Status(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Same four arguments as Status, forwarded to StatusEPL.
         */
        public static byte[] StatusEPL(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.StatusEPL(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] Teste(int iModelo, String temp1, String temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.Teste(iModelo, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The seven values go to GerarTexto in order, with sTexto last.
         */
        public static byte[] GerarTexto(int rop, int nPos, int nVertical, int temp1, int temp2, int temp3, String sTexto) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarTexto(rop, nPos, nVertical, temp1, temp2, temp3, sTexto);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] GerarBox(int rop, int nX, int nY, int nX1, int nY1, int nEspessura) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarBox(rop, nX, nY, nX1, nY1, nEspessura);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The four numeric values and the QR text are forwarded in the order received.
         */
        public static byte[] GerarQRCodeAuto(int nRot, int nNvlCorrecao, int nQtdCaracteres, int nPosHorizontal, String sQRCode) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarQRCodeAuto(nRot, nNvlCorrecao, nQtdCaracteres, nPosHorizontal, sQRCode);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The eleven arguments are forwarded in the order received, with sQRCode last.
         */
        public static byte[] GerarQRCodeManual(int nErrorTolerance, int nScaleSize, int nMode, int nRotation, int temp1, int temp2, int temp3, int nX, int nY, int nOffset, String sQRCode) {

            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarQRCodeManual(nErrorTolerance, nScaleSize, nMode, nRotation, temp1, temp2, temp3, nX, nY, nOffset, sQRCode);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] GerarImagem(int rop, int nX, String logica) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarImagem(rop, nX, logica);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] GerarLinha(int rop, int nX, int nY, int nGrossuraLinha) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarLinha(rop, nX, nY, nGrossuraLinha);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Same argument shape as GerarTextoCourier, with sTexto last, forwarded to GerarTextoASD.
         */
        public static byte[] GerarTextoASD(int temp0, int orientation, int tamanhoFonte, int nX, int nY, int temp1, String sTexto) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarTextoASD(temp0, orientation, tamanhoFonte, nX, nY, temp1, sTexto);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetSymbolASD(int temp0, String sSymbol, String temp1, int temp2, int temp3) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetSymbolASD(temp0, sSymbol, temp1, temp2, temp3);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The eleven values are forwarded in the order received, with sCodeBar last.
         */
        public static byte[] GerarPDF417(int temp1, int orientation, int nDensidade, int nTipoCodigo, int nLarguraBarra, int nAlturaBarra, int rop, int nProporcaoYX, int nNivelSeguranca, int nPorcentagemColunas, String sCodeBar) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarPDF417(temp1, orientation, nDensidade, nTipoCodigo, nLarguraBarra, nAlturaBarra, rop, nProporcaoYX, nNivelSeguranca, nPorcentagemColunas, sCodeBar);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * cCodeBar is the eighth of nine arguments, and that position is kept when forwarding.
         */
        public static byte[] GerarBarCode1D(int orientation, int nTipoCodigoBarra, int nLarguraBarra, int nAlturaBarra, int temp1, int nNCaractere, int rop, String cCodeBar, int temp2) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarBarCode1D(orientation, nTipoCodigoBarra, nLarguraBarra, nAlturaBarra, temp1, nNCaractere, rop, cCodeBar, temp2);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] GerarDataMatrix(int orientation, int nTipoCodigo, int nAltura, int nLargura, int temp1, int nX, String sEntrada) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarDataMatrix(orientation, nTipoCodigo, nAltura, nLargura, temp1, nX, sEntrada);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The two text values nPConjunto and nUConjunto are forwarded as strings, following the
         * seven numeric values.
         */
        public static byte[] GerarDataBar(int orientation, int nTipoDataBar, int nAltura, int nLinhas, int nX, int nY, int nAConjunto, String nPConjunto, String nUConjunto) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarDataBar(orientation, nTipoDataBar, nAltura, nLinhas, nX, nY, nAConjunto, nPConjunto, nUConjunto);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] GerarDataBarExpanded(int temp0, int orientation, int nTipoDataBarExpanded, int nLinhas, int nX, int nY, int nQtdeColunasConjunto, String nPConjunto, String nUConjunto) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarDataBarExpanded(temp0, orientation, nTipoDataBarExpanded, nLinhas, nX, nY, nQtdeColunasConjunto, nPConjunto, nUConjunto);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Seven values are forwarded, with cTexto last.
         */
        public static byte[] GerarTextoCourier(int temp0, int rotacao, int temp1, int nX, int nY, int temp3, String cTexto) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarTextoCourier(temp0, rotacao, temp1, nX, nY, temp3, cTexto);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Eight values are forwarded, with cBC last.
         */
        public static byte[] GerarMaxiCode(int nX, int nY, int nTipoImpressao, int nCorBarras, int temp1, int nTamanhoHorizonal, int temp2, String cBC) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GerarMaxiCode(nX, nY, nTipoImpressao, nCorBarras, temp1, nTamanhoHorizonal, temp2, cBC);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Sets 3000 ms, like the Termica version. The SAT version sets 10000 ms.
         */
        public static byte[] GetVersaoDLL() {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.GetVersaoDLL();

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Takes only iModelo.
         */
        public static byte[] SetLength(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetLength(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetQtde(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetQtde(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetCortarZero(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetCortarZero(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetMedidas(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetMedidas(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetSensor(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetSensor(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetMirror(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetMirror(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetPrintStPos(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetPrintStPos(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Takes only iModelo; it is forwarded to SetModoContinuo unchanged.
         */
        public static byte[] SetModoContinuo(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetModoContinuo(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetOffsetColuna(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetOffsetColuna(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        public static byte[] SetOffsetLinha(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetOffsetLinha(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * The first argument goes to SetTipoTransferencia as given, followed by the two text
         * values and the two timing values.
         */
        public static byte[] SetTipoTransferencia(int parametro, String sTipo, String sLargura, int nTempoAvancoEtiqueta, int nTempoRecuoEtiqueta) {

            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetTipoTransferencia(parametro, sTipo, sLargura, nTempoAvancoEtiqueta, nTempoRecuoEtiqueta);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }

        /**
         * Takes only iModelo. This is the last label wrapper, and it follows the same open check,
         * timeout and result pattern.
         */
        public static byte[] SetLogicImgMode(int iModelo) {
            if (isAberto()) {
                setServiceTimeout(3000);
                et.SetLogicImgMode(iModelo);

                return result(MODULO_ETIQUETA);
            } else return Integer.toString(-403).getBytes();
        }
    }
}
