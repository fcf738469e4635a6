package com.altania.e1.Pagamento.Brigde;

import android.os.Environment;
import android.util.Log;

import com.altania.e1.Impressora.Utilidades.RetornoPOS;
import com.altania.e1.Impressora.Utilidades.StringRef;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLCANCELAMENTO;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLNFCE;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXMLSAT;
import com.altania.e1.Pagamento.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to a payment terminal over two TCP connections, one for status queries and one for
 * transactions and special operations. Every public String method returns a JSON object carrying
 * e1_bridge_code and e1_bridge_msg. The Arq and Ref variants write that JSON to a file or
 * StringRef and return a code.
 */
class ImplementacaoBridge implements InterfaceBridge {
    public static final String TAG = "ImplementacaoBridge";

    private final ConfigFile  configFile;
    private final TcpSocket   statusSocket      = new TcpSocket();
    private final TcpSocket   transactionSocket = new TcpSocket();

    private       String      ipTerminal        = "";
    /**
     * Defaults hold until the config file or a Set call replaces them. timeoutResposta is in
     * milliseconds.
     */
    private       int         portaTransacao    = 3000;
    private       int         portaStatus       = 3001;
    private       int         timeoutResposta   = 180000;
    /**
     * Whenever senha is non-empty, it holds a SHA-256 hex digest, never plain text.
     */
    private       String      senha             = "";
    private       boolean     senhaHabilitada   = false;

    /**
     * Loads the stored settings and applies them through the public setters with persistir false,
     * so the file is not rewritten. A setter that rejects its value only logs, and the field
     * defaults stay in place.
     */
    public ImplementacaoBridge() {
        new RetornoPOS();
        configFile    = new ConfigFile();

        if (configFile.readConfigs()) {
            Log.d(TAG, "Arquivo de configuracao lido com sucesso");
            // These locals shadow the fields. The fields change only inside the Set calls below.
            String       ipTerminal      = configFile.getIpTerminal();
            int portaTransacao    = configFile.getPortaTransacao();
            int portaStatus       = configFile.getPortaStatus();
            int timeoutResposta   = configFile.getTimeoutResposta();
            String       senha           = configFile.getSenha();
            boolean      senhaHabilitada = configFile.isSenhaHabilitada();

            String json = SetServer(ipTerminal, portaTransacao, portaStatus, false);
            if (getCodeFromJson(json) != 0) {
                Log.d(TAG, json);
            }

            json = SetTimeout(timeoutResposta, false);
            if (getCodeFromJson(json) != 0) {
                Log.d(TAG, json);
            }

            // With persistir false, SetSenha accepts only an empty value or a 64-character hex
            // SHA-256 digest, which is the form SetSenha writes when it persists.
            json = SetSenha(senha, senhaHabilitada, false);
            if (getCodeFromJson(json) != 0) {
                Log.d(TAG, json);
            }

            // Logs the fields, that is, the values in effect after validation, not the raw values
            // read from the file.
            Log.d(TAG, String.format("ipTerminal: %s", this.ipTerminal));
            Log.d(TAG, String.format("portaTransacao: %d", this.portaTransacao));
            Log.d(TAG, String.format("portaStatus: %d", this.portaStatus));
            Log.d(TAG, String.format("timeoutResposta: %d", this.timeoutResposta));
            Log.d(TAG, String.format("senha: %s", this.senha.isEmpty() ? "" : "****"));
            Log.d(TAG, String.format("senhaHabilitada: %s", this.senhaHabilitada ? "true" : "false"));
        }
        else {
            Log.e(TAG, "Erro ao ler arquivo de configuracao");
        }
    }

    /*
     * @brief       Checa se a DATA/HORA eh valida.
     *
     * @param[in]   dataHora         DATA/HORA a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna a DATA/HORA a ser tratado.
     */
    private String checkDataHora(String dataHora, RetornoPOS retorno) {

        // Checando DATA/HORA

        if (dataHora == null) {
            retorno.setValor(-1219);
            return "";
        }

        // Empty is valid, and cancellation then leaves dataHora out of the request.
        if (dataHora.equals("")) {
            retorno.setValor(0);
            return "";
        }

        // The full date-and-time pattern is tried first, then date only. Both results are written
        // back in the full pattern, so a date-only input gets 00:00:00. parse reads from the start
        // and may ignore trailing text. SimpleDateFormat is lenient by default, so out-of-range
        // fields roll over instead of failing.
        DateFormat format1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        DateFormat format2 = new SimpleDateFormat("dd/MM/yyyy");
        Date       date    = null;

        try {
            date = format1.parse(dataHora);
            retorno.setValor(0);
            return format1.format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error: " + e.getMessage());
        }

        try {
            date = format2.parse(dataHora);
            retorno.setValor(0);
            return format1.format(date);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error: " + e.getMessage());
            // -1220 is reported only after both patterns have failed.
            retorno.setValor(-1220);
            return "";
        }
    }

    /*
     * @brief       Checa se o IDTRANSACAO eh valido.
     *
     * @param[in]   idTransacao      IDTRANSACAO a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o IDTRANSACAO a ser tratado.
     */
    private int checkIdTransacao(int idTransacao, RetornoPOS retorno) {

        // Checando IDTRANSACAO

        if (idTransacao >= 0 && idTransacao <= 999999) {
            // The range is 0 to 999999 inclusive. Anything else returns 0 with -1225.
            retorno.setValor(0);
            return idTransacao;
        }

        retorno.setValor(-1225);
        return 0;
    }

    /*
     * @brief       Checa se o NSU eh valido.
     *
     * @param[in]   nsu              NSU a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o NSU a ser tratado.
     */
    private String checkNsu(String nsu, RetornoPOS retorno) {

        // Checando NSU

        if (nsu == null) {
            retorno.setValor(-1217);
            return "";
        }

        // Empty is valid, and cancellation then leaves nsu out. Otherwise only what
        // Utils.isNumeric accepts passes.
        if (nsu.equals("")) {
            retorno.setValor(0);
            return "";
        }

        if (!isNumeric(nsu)) {
            retorno.setValor(-1218);
            return "";
        }

        retorno.setValor(0);
        return nsu;
    }

    /*
     * @brief       Checa se o NUMPARCELAS eh valido.
     *
     * @param[in]   numParcelas      NUMPARCELAS a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o NUMPARCELAS a ser tratado.
     */
    private int checkNumParcelas(int numParcelas, RetornoPOS retorno) {

        // Checando NUMPARCELAS

        if (numParcelas == 0) {
            // 0 means no installments and keeps numParcelas out of the request. 1 and negative
            // values fail with -1216, and 2 or more pass unchanged.
            retorno.setValor(0);
            return 0;
        }

        if (numParcelas < 2) {
            retorno.setValor(-1216);
            return 0;
        }

        retorno.setValor(0);
        return numParcelas;
    }

    /*
     * @brief       Checa se o PARAMETRO OPERACAO ESPECIAL eh valido.
     *
     * @param[in]   parametro        PARAMETRO OPERACAO ESPECIAL a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o PARAMETRO OPERACAO ESPECIAL a ser tratado.
     */
    private String checkParametro(String parametro, RetornoPOS retorno) {

        // Checando PARAMETRO OPERACAO ESPECIAL

        if (parametro == null) {
            retorno.setValor(-1255);
            return "";
        }

        // Any non-null text passes, including empty text.
        if (parametro.equals("")) {
            retorno.setValor(0);
            return "";
        }

        retorno.setValor(0);
        return parametro;
    }

    /*
     * @brief       Checa se o PDV eh valido.
     *
     * @param[in]   pdv              PDV a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o PDV a ser tratado.
     */
    private String checkPdv(String pdv, RetornoPOS retorno) {

        // Checando PDV

        if (pdv == null) {
            // On failure "0" is returned, but parseRequest stops on the error code and never uses
            // it.
            retorno.setValor(-1226);
            return "0";
        }

        if (!isAlphaNumeric(pdv)) {
            retorno.setValor(-1227);
            return "0";
        }

        retorno.setValor(0);
        return pdv;
    }

    /*
     * @brief       Checa se o SENHA eh valido.
     *
     * @param[in]   senha            SENHA a ser verificado.
     * @param[in]   senhaHabilitada  Habilita o uso da senha na comunicacao.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o SENHA a ser tratado.
     */
    private String checkSenha(String senha, boolean senhaHabilitada, RetornoPOS retorno) {

        if (senha == null) {
            retorno.setValor(-1207);
            return "";
        }

        // An empty password is valid only while the password is disabled.
        if (senha.isEmpty() && senhaHabilitada) {
            retorno.setValor(-1208);
            return "";
        }

        try {
            // A non-empty value leaves as its 64-character SHA-256 hex digest. An empty value
            // stays empty.
            if (!senha.isEmpty()) senha = Utils.sha256hex(senha);
        }
        catch (NoSuchAlgorithmException exception) {
            retorno.setValor(-9999);
            return "";
        }

        retorno.setValor(0);
        return senha;
    }

    /*
     * @brief       Checa se o sockets estao livres ou ja sendo utilizados.
     *
     * @param[in]   status       Indica se sera utilizado o socket de status.
     *
     * @return      Retorna JSON formatado com o codigo de status e mensagem
     */
    private String checkSocket(boolean status) {

        // Checando IP

        if (ipTerminal.isEmpty()) {
            // Without an IP nothing can connect, so the IP is checked before the sockets.
            return getJsonString(-1206, "IP do terminal não foi informado", null);
        }

        // Checando SOCKETS

        if (status) {
            // A socket that is still connected counts as an operation in progress. Status and
            // transaction sockets are checked separately.
            if (statusSocket.isConnected()) {
                return getJsonString(-1231, "Já existe uma consulta de status em andamento", null);
            }
        }
        else {
            if (transactionSocket.isConnected()) {
                return getJsonString(-1241, "Já existe uma transação em andamento", null);
            }
        }

        return getJsonString(0, "Sucesso", null);
    }

    /*
     * @brief       Checa se o TIPOCARTAO eh valido.
     *
     * @param[in]   tipoCartao       TIPOCARTAO a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o TIPOCARTAO a ser tratado.
     */
    private int checkTipoCartao(int tipoCartao, RetornoPOS retorno) {

        // Checando TIPOCARTAO

        switch (tipoCartao) {
            // Only 0, 1 and 2 are accepted. 0 keeps tipoCartao out of the request.
            case 0:
                retorno.setValor(0);
                return 0;

            case 1:
                retorno.setValor(0);
                return 1;

            case 2:
                retorno.setValor(0);
                return 2;

            default:
                retorno.setValor(-1214);
                return 0;
        }
    }

    /*
     * @brief       Checa se o TIPOFINANCIAMENTO eh valido.
     *
     * @param[in]   tipoFinanciamento TIPOFINANCIAMENTO a ser verificado.
     * @param[out]  retorno           Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o TIPOFINANCIAMENTO a ser tratado.
     */
    private int checkTipoFinanciamento(int tipoFinanciamento, RetornoPOS retorno) {

        // Checando TIPOFINANCIAMENTO

        switch (tipoFinanciamento) {
            // 0 to 3 are accepted. 0 keeps tipoFinanciamento out of the request.
            case 0:
                retorno.setValor(0);
                return 0;

            case 1:
                retorno.setValor(0);
                return 1;

            case 2:
                retorno.setValor(0);
                return 2;

            case 3:
                retorno.setValor(0);
                return 3;

            default:
                retorno.setValor(-1215);
                return 0;
        }
    }

    /*
     * @brief       Checa se o VALORTOTAL eh valido.
     *
     * @param[in]   valorTotal       VALORTOTAL a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o VALORTOTAL a ser tratado.
     */
    private long checkValorTotal(String valorTotal, RetornoPOS retorno) {

        long valor;

        // Checando VALORTOTAL

        if (valorTotal == null) {
            retorno.setValor(-1211);
            return 0;
        }

        // Empty means no amount and is valid. It returns 0, which parseRequest treats as absent.
        if (valorTotal.equals("")) {
            retorno.setValor(0);
            return 0;
        }

        try {
            // Only integer text parses. Text with a decimal point or spaces, or beyond the long
            // range, fails with -1212. For example, "1050" gives 1050.
            valor = Long.parseLong(valorTotal);
        }
        catch (Exception e) {
            retorno.setValor(-1212);
            return 0;
        }

        // Zero and negative amounts are rejected.
        if (valor < 1) {
            retorno.setValor(-1213);
            return 0;
        }

        retorno.setValor(0);
        return valor;
    }

    /*
     * @brief       Realiza o processo de comunicacao com o terminal.
     *
     * @param[in]   xmlIntegrador   Dados a serem enviados a transação.
     *
     * @return      Retorna o JSON com a resposta.
     */
    private String comm2terminal(String xmlIntegrador) {
        boolean   transacional, restrito;
        RetornoPOS      retorno;
        String          json;
        String          response;
        byte[]          data;
        int             result;
        int             expected;

        // Checando STATUS

        retorno = new RetornoPOS(-1);
        json    = queryStatus(retorno);
        // A negative value, from a local failure or from the terminal, ends here with the status
        // JSON as the result.
        if (retorno.getValor() < 0) {
            return json;
        }

        // The status code is a bit field: 0x01 marks a transaction running and 0x02 a locked
        // screen. Busy is tested first, so a code of 3 reports -1241.
        transacional = queryStatus(retorno.getValor(), 0) != 0;
        restrito     = queryStatus(retorno.getValor(), 1) != 0;
        if (transacional) {

            // Terminal ja esta sendo usado em outra transacional

            return getJsonString(-1241, "Já existe uma transação em andamento", null);
        }
        else if (restrito) {

            // Terminal no modo restrito

            return getJsonString(-1247, "Terminal está com a tela bloqueada, não é possível iniciar a transação", null);
        }

        // Conectando no terminal

        if (!transactionSocket.connect(ipTerminal, portaTransacao)) {
            transactionSocket.close();
            return getJsonString(-1242, "Erro ao se conectar com o serviço de transação", null);
        }

        // Enviando dados da transacao ao terminal

        data        = xmlIntegrador.getBytes();

        // The frame is STX (0x02), payload, ETX (0x03), so the writes must add up to the payload
        // length plus 2. For example, a 10-byte payload must report 12.
        expected    = data.length + 2;

        result      = 0;
        result     += transactionSocket.write(new byte[] {0x02});
        result     += transactionSocket.write(data);
        result     += transactionSocket.write(new byte[] {0x03});
        if (result < expected) {
            transactionSocket.close();
            return getJsonString(-1243, "Erro ao enviar dados da transação ao terminal", null);
        }

        // Aguardando confirmacao de recebimento da transacao

        data = transactionSocket.readAll(false, -1);
        // The first read takes the terminal's acknowledgement with no custom timeout. Only a code
        // 0 in it lets the transaction go on to the final read.
        if (data == null) {
            transactionSocket.close();
            return getJsonString(-1244, "Terminal não confirmou o recebimento da transação", null);
        }

        retorno.setValor(-1);
        response = parseResponse(data, retorno);
        Log.d(TAG, response);

        if (retorno.getValor() != 0) {
            transactionSocket.close();
            return getJsonString(retorno.getValor(), response, null);
        }

        // Aguardando resultado final da transacao

        data = transactionSocket.readAll(true, timeoutResposta);
        // The final read waits up to timeoutResposta milliseconds. The transaction socket is
        // closed here whether or not data came back.
        transactionSocket.close();
        if (data == null) {
            return getJsonString(-1245, "Erro ao ler o retorno da transação", null);
        }

        retorno.setValor(-1);
        response = parseResponse(data, retorno);
        // On success, a special operation puts the terminal's content in e1_bridge_msg. A regular
        // transaction merges the content, which must be a JSON object, into the result and keeps
        // "Sucesso" as the message. The special flag is the one the terminal reported, and it is
        // false when the terminal sent none.
        if (retorno.getValor() == 0) {
            if (retorno.isSpecialOperation())
                return getJsonString(retorno.getValor(), response, null);
            else
                return getJsonString(0, "Sucesso", response);
        }
        return getJsonString(retorno.getValor(), response, null);
    }

    /*
     * @brief       Grava o conteudo no arquivo.
     *
     * @param[in]   resposta   Texto a ser gravado no arquivo.
     * @param[in]   path       Caminho do arquivo, relativo ao armazenamento externo.
     *
     * @return      Retorna o codigo do erro.
     */
    private int cpy2arq(String resposta, String path) {
        Writer writer;

        // Tentando abrir arquivo para escrita

        try {
            // path is resolved under the external storage directory, and an existing file is
            // overwritten. -1222 means the file could not be opened and -1223 that writing failed.
            writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), path));
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "Error: " + exception.getMessage());
            return -1222;
        }

        // Gravando conteudo no arquivo

        try {
            writer.write(resposta);
            writer.flush();
            writer.close();
            return 0;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "Error: " + exception.getMessage());
            try { writer.close(); } catch (Exception ignored) { }
            return -1223;
        }
    }

    /*
     * @brief       Grava o conteudo no StringRef.
     *
     * @param[in]   resposta   Texto a ser gravado.
     * @param[out]  ref        StringRef de saida.
     *
     * @return      Retorna o codigo do erro.
     */
    private int cpy2ref(String resposta, StringRef ref) {
        // A null ref gives -1224 and nothing is stored.
        if (ref == null) return -1224;

        ref.setValor(resposta);
        return 0;
    }

    /*
     * @brief       Com base no retorno realiza o processo de gravacao no arquivo.
     *
     * @param[in]   retorno   Retorno do processo desejado.
     * @param[in]   path      Caminho do arquivo, relativo ao armazenamento externo.
     *
     * @return      Retorna o codigo do erro.
     */
    private int doCpy2Arq(String retorno, String path) {
        int codigo;

        // Realizando o processo

        codigo = cpy2arq(retorno, path);

        // Obtendo código de retorno do processo

        int codigoJson = getCodeFromJson(retorno);
        // A file error takes precedence over the operation's code. The JSON code is returned only
        // when writing succeeded, so 0 means both steps succeeded.
        if (codigo == 0) codigo = codigoJson;

        return codigo;
    }

    /*
     * @brief       Com base no retorno realiza o processo de gravacao no StringRef.
     *
     * @param[in]   retorno   Retorno do processo desejado.
     * @param[out]  ref       StringRef de saida.
     *
     * @return      Retorna o codigo do erro.
     */
    private int doCpy2Ref(String retorno, StringRef ref) {
        int codigo;

        // Realizando o processo

        codigo = cpy2ref(retorno, ref);

        // Obtendo código de retorno do processo

        int codigoJson = getCodeFromJson(retorno);
        // Same precedence as doCpy2Arq: -1224 for a null ref wins over the operation's code.
        if (codigo == 0) codigo = codigoJson;

        return codigo;
    }

    private String doSpecialOperation(int operacao, String pdv, String xmlIntegrador, String assQRCode, int indexcsc, String csc, String novaSenha, boolean novaSenhaHabilitada) {
        String   json;
        String   resposta;
        RetornoPOS     retorno;

        // Checando SOCKETS

        json = checkSocket(false);
        // Special operations use the transaction socket, so they are refused while a transaction
        // is connected.
        if (getCodeFromJson(json) != 0) return json;

        // Montando requisicao

        retorno = new RetornoPOS(-1);
        // tipoOperacao -1 together with empty sale fields passes validation, since empty
        // valorTotal, nsu and dataHora are valid. specialOp true selects the operation-specific
        // params.
        resposta = parseRequest(operacao, -1, 0, pdv, xmlIntegrador, assQRCode, indexcsc, csc, novaSenha, novaSenhaHabilitada, "", 0, 0, 0, "", "", true, "", retorno);
        if (retorno.getValor() != 0) return getJsonString(retorno.getValor(), "Parâmetro inválido", null);

        // Processando a requisição

        return comm2terminal(resposta);
    }

    /*
     * @brief       Obtem o codigo do retorno.
     *
     * @param[in]   json    JSON a ser analisado pelo CODE.
     *
     * @return      Retorna o CODE.
     */
    private int getCodeFromJson(String json) {
        JSONObject jobj;
        int        extraKeyCode;

        try {
            // Unparsable text, or an e1_bridge_code that is missing or not convertible to int,
            // yields -9999. Being nonzero, it counts as a failure for every caller.
            jobj = new JSONObject(json);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "Error: " + exception.toString());
            return -9999;
        }

        try {
            extraKeyCode = jobj.getInt("e1_bridge_code");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "extraKeyCode invalido ou nao encontrado");
            return -9999;
        }

        return extraKeyCode;
    }

    private String getJsonString(int code, String msg, String js) {
        JSONObject jobj;

        jobj = new JSONObject();
        try {
            // When js is a JSON object, its keys are kept and the two e1_bridge keys are added on
            // top, replacing any keys of the same name. Text that is not a JSON object is dropped
            // after logging, leaving only the code and message.
            if (js != null) {
                try {
                    jobj = new JSONObject(js);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(TAG, "Error: " + e.toString());
                }
            }
            jobj.put("e1_bridge_code", code);
            jobj.put("e1_bridge_msg", msg);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.i(TAG, "Error: " + exception.toString());
        }

        return jobj.toString();
    }

    /*
     * @brief       Realiza o processo de impressao do cupom fiscal.
     *
     * @param[in]   xmlIntegrador  String contendo o cupom fiscal em formato XML.
     * @param[in]   assQRCode      Assinatura da imagem do QRCode.
     * @param[in]   indexcsc       Índice do CSC.
     * @param[in]   csc            Código de prova do CSC.
     * @param[in]   type           Tipo de impressão que será realizado.
     *
     * @return      Retorna JSON formatado com o código do status e a mensagem de erro.
     */
    private String imprimirCupomFiscal(String xmlIntegrador, String assQRCode, int indexcsc, String csc, int type) {
        int operacao;

        // Checando CUPOM FISCAL

        switch (type) {
            // type 1 maps to 101 (XML only), 2 to 102 (adds assQRCode) and 3 to 103 (adds indexcsc
            // and csc), matching the params built in parseRequest.
            case 1:
                operacao = 101;
                break;

            case 2:
                operacao = 102;
                break;

            case 3:
                operacao = 103;
                break;

            default:
                return getJsonString(-1228, "Parâmetro tipoCupom inválido", null);
        }

        return doSpecialOperation(operacao, "0", xmlIntegrador, assQRCode, indexcsc, csc, "", false);
    }

    /*
     * @brief       Checa se o parametro eh composto por caracteres alfanumericos.
     *
     * @param[in]   parametro      Parametro a ser verificado.
     *
     * @return      Retorna TRUE caso sejam apenas caracteres alfanumericos
     */
    private boolean isAlphaNumeric(String parametro) {
        return Utils.isAlphaNumeric(parametro);
    }

    /*
     * @brief       Checa se o parametro eh HEXADECIMAL.
     *
     * @param[in]   parametro      Parametro a ser verificado.
     *
     * @return      Retorna TRUE caso sejam apenas caracteres hexadecimais
     */
    private boolean isHex(String parametro) {
        return Utils.isHex(parametro);
    }

    /*
     * @brief       Checa se o parametro eh composto por numeros.
     *
     * @param[in]   parametro      Parametro a ser verificado.
     *
     * @return      Retorna TRUE caso sejam apenas numeros
     */
    private boolean isNumeric(String parametro) {
        return Utils.isNumeric(parametro);
    }

    /*
     * @brief       Inicia os preparativos para o envio da transação.
     *
     * @param[in]   xmlIntegrador  String contendo o cupom fiscal em formato XML.
     * @param[in]   assQRCode      Assinatura da imagem do QRCode.
     * @param[in]   indexcsc       Índice do CSC.
     * @param[in]   csc            Código de prova do CSC.
     * @param[in]   specialOp      Indica se a operação é especial
     *
     * @return      Retorna JSON formatado para a iniciar a transação.
     */
    private String parseRequest(int operacao, int tipoOperacao, int idTransacao, String pdv, String xmlIntegrador, String assQRCode, int indexcsc, String csc, String novaSenha, boolean novaSenhaHabilitada, String valorTotal, int tipoCartao, int tipoFinanciamento, int numParcelas, String nsu, String dataHora, boolean specialOp, String parametro, RetornoPOS retorno) {
        JSONObject operation;
        JSONObject params;
        int        operation2send;

        // One installment under financing type 1 becomes 0 before validation, because
        // checkNumParcelas would otherwise reject 1 with -1216.
        if (numParcelas == 1 && tipoFinanciamento == 1) numParcelas = 0;

        // Checando IDTRANSACAO

        idTransacao = checkIdTransacao(idTransacao, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating idTransacao: " + retorno);
            return "";
        }

        // Checando PDV

        pdv = checkPdv(pdv, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating pdv: " + retorno);
            return "";
        }

        // Checando XML

        xmlIntegrador = checkXml(xmlIntegrador, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating xml: " + retorno);
            return "";
        }

        // Checando ASSINATURA QRCODE

        assQRCode = checkAssQRCode(assQRCode, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating assQRCode: " + retorno);
            return "";
        }

        // Checando INDEXCSC

        indexcsc = checkIndexcsc(indexcsc, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating indexcsc: " + retorno);
            return "";
        }

        // Checando CSC

        csc = checkCsc(csc, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating csc: " + retorno);
            return "";
        }

        // Checando SENHA

        novaSenha = checkSenha(novaSenha, novaSenhaHabilitada, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating senha: " + retorno);
            return "";
        }

        // Checando VALOR TOTAL

        long valorTotalTratado = checkValorTotal(valorTotal, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating valorTotal: " + retorno);
            return "";
        }

        // Checando TIPO DO CARTAO

        tipoCartao = checkTipoCartao(tipoCartao, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating tipoCartao: " + retorno);
            return "";
        }

        // Checando TIPO DO FINANCIAMENTO

        tipoFinanciamento = checkTipoFinanciamento(tipoFinanciamento, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating tipoFinanciamento: " + retorno);
            return "";
        }

        // Checando NUMERO DE PARCELAS

        numParcelas = checkNumParcelas(numParcelas, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating numParcelas: " + retorno);
            return "";
        }

        // Checando NSU

        nsu = checkNsu(nsu, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating nsu: " + retorno);
            return "";
        }

        // Checando DATA E HORA

        dataHora = checkDataHora(dataHora, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating dataHora: " + retorno);
            return "";
        }

        // Checando PARAMETRO DA OPERACAO ESPECIAL

        parametro = checkParametro(parametro, retorno);
        if (retorno.getValor() != 0) {
            Log.e(TAG, "Error validating parametro: " + retorno);
            return "";
        }

        // Montando a operacao

        params  = new JSONObject();
        try {
            // Each special operation sends only its own fields. A code not listed here sends empty
            // params.
            if (specialOp) {
                if (operacao == 100) {
                    params.put("pdv", pdv);
                }

                if (operacao == 101 || operacao == 102 || operacao == 103) {
                    params.put("xml", xmlIntegrador);
                    if (operacao == 102) {
                        params.put("assQRCode", assQRCode);
                    }
                    else if (operacao == 103) {
                        params.put("indexcsc", indexcsc);
                        params.put("csc", csc);
                    }
                }

                if (operacao == 104) {
                    params.put("novaSenha", novaSenha);
                    params.put("novaSenhaHabilitada", novaSenhaHabilitada);
                }

                if (operacao == 106) {
                    params.put("html", parametro);
                }

                if (operacao == 105) {
                    params.put("status", parametro);
                }

                if (operacao == 110) {
                    params.put("persoCorBackground", parametro);
                }

                if (operacao == 107) {
                    params.put("persoCorBotao", parametro);
                }

                if (operacao == 108) {
                    params.put("persoCorFonte", parametro);
                }

                if (operacao == 111) {
                    params.put("persoFonte", parametro);
                }

                if (operacao == 109) {
                    params.put("persoLogo", parametro);
                }

                if (operacao == 112) {
                    params.put("persoPagIconeToolbar", parametro);
                }

                if (operacao == 113) {
                    params.put("persoPagFonte", parametro);
                }

                if (operacao == 114) {
                    params.put("persoPagCorFonte", parametro);
                }

                if (operacao == 115) {
                    params.put("persoPagCorFonteTeclado", parametro);
                }

                if (operacao == 116) {
                    params.put("persoPagCorFundoToolbar", parametro);
                }

                if (operacao == 117) {
                    params.put("persoPagCorFundoTela", parametro);
                }

                if (operacao == 118) {
                    params.put("persoPagCorTeclaLibTeclado", parametro);
                }

                if (operacao == 119) {
                    params.put("persoPagCorFundoTeclado", parametro);
                }

                if (operacao == 120) {
                    params.put("persoPagTextoCxEdicao", parametro);
                }

                if (operacao == 121) {
                    params.put("persoPagSeparadorMenu", parametro);
                }

                if (operacao == 122) {
                    params.put("persoPagComprovante", parametro);
                }
            }
            else {
                // Regular transactions always carry idTransacao and pdv.
                params.put("idTransacao", idTransacao);
                params.put("pdv", pdv);
                // The sale fields are nested. Financing is sent only for card type 1, and
                // installments only for financing 2 or 3 with a nonzero count.
                if (tipoOperacao == 1) {
                    if (valorTotalTratado != 0) params.put("valorTotal", valorTotalTratado);
                    if (tipoCartao != 0)        params.put("tipoCartao", tipoCartao);
                    if (params.has("tipoCartao") && params.getInt("tipoCartao") == 1) {
                        if (tipoFinanciamento != 0) params.put("tipoFinanciamento", tipoFinanciamento);
                        if (params.has("tipoFinanciamento")) {
                            if ((params.getInt("tipoFinanciamento") == 2 || params.getInt("tipoFinanciamento") == 3) && numParcelas != 0) {
                                params.put("numParcelas", numParcelas);
                            }
                        }
                    }
                }
                else if (tipoOperacao == 4) {
                    // Cancellation sends only the original references and amount that are
                    // non-empty or nonzero.
                    if (!nsu.equals(""))     params.put("nsu", nsu);
                    if (!dataHora.equals("")) params.put("dataHora", dataHora);
                    if (valorTotalTratado != 0)  params.put("valorTotal", valorTotalTratado);
                }
            }

            // Special operations send their own code, and other requests send tipoOperacao.
            operation2send = specialOp ? operacao : tipoOperacao;
            operation = new JSONObject();
            operation.put("operation", operation2send);
            operation.put("params", params);

            // Registra a requisicao sem a senha de acesso e sem a nova senha
            Log.i(TAG, specialOp && operacao == 104 ? "operation: 104" : operation.toString());

            // The password goes out only while senhaHabilitada is true. Otherwise the field is
            // sent empty.
            operation.put("password",  senhaHabilitada ? senha : "");

            // parametro is reused to carry the serialized request out of the try block.
            parametro = operation.toString();
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "Error: " + exception.toString());
            // A JSON failure yields -1 and an empty request.
            retorno.setValor(-1);
            return "";
        }

        retorno.setValor(0);
        retorno.setSpecialOperation(specialOp);
        return parametro;
    }

    /*
     * @brief       Interpretar o JSON contido na mensagem recebida.
     *
     * @param[in]   data    Mensagem recebida do terminal.
     * @param[out]  retorno Codigo retornado pelo terminal.
     *
     * @return      Retorna o conteudo da resposta.
     */
    private String parseResponse(byte[] data, RetornoPOS retorno) {
        JSONObject jobj;
        int        jsonCode;
        String     jsonContent;
        boolean    isSpecialOperation;

        // The bytes are decoded with the platform default charset. code and content are required,
        // and any failure with them sets -1. is_special_operation is optional and defaults to
        // false.
        try {
            jobj = new JSONObject(new String(data));
        }
        catch (JSONException exception) {
            exception.printStackTrace();
            Log.e(TAG, "Error: " + exception.toString());
            retorno.setValor(-1);
            // The exception text becomes the message handed back to the caller.
            return exception.toString();
        }

        try {
            jsonCode = jobj.getInt("code");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "jsonCode invalido ou nao encontrado");
            retorno.setValor(-1);
            return "Invalid JSON";
        }

        try {
            jsonContent = jobj.getString("content");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "jsonContent invalido ou nao encontrado");
            retorno.setValor(-1);
            return "Invalid JSON";
        }

        try {
            isSpecialOperation = jobj.getBoolean("is_special_operation");
        }
        catch (Exception exception) {
            exception.printStackTrace();
            Log.e(TAG, "isSpecialOperation invalido ou nao encontrado");
            isSpecialOperation = false;
        }

        Log.d(TAG, "code: " + jsonCode);
        retorno.setValor(jsonCode);
        retorno.setSpecialOperation(isSpecialOperation);
        return jsonContent;
    }

    /*
     * @brief       Checa uma flag da resposta de status do terminal.
     *
     * @param[in]   status  Resposta da consulta de status ao terminal.
     * @param[in]   flag    Define qual flag verificar da resposta.
     *
     * @return      Retorna 1 caso a flag esteja ativa, 0 caso contrario e -1 em caso de erro
     */
    private int queryStatus(int status, int flag) {
        // A negative status means there is no valid reading, so the result is -1 rather than a
        // flag. For example, status 2 gives 0 for flag 0 and 1 for flag 1.
        if (status < 0) return -1;

        switch (flag) {
            case 0:
                return (status & 0x01) == 0 ? 0 : 1;

            case 1:
                return (status & 0x02) == 0 ? 0 : 1;

            default:
                return -1;
        }
    }

    /*
     * @brief       Inicia os preparativos para o envio da transação.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   valorTotal       Valor total da transacao.
     * @param[in]   nsu              NSU original para cancelamento.
     * @param[in]   dataHora         Data/hora original para cancelamento.
     *
     * @return      Retorna o JSON formatado para a chamada.
     */
    private String transacionar(int tipoOperacao, int idTransacao, String pdv, String valorTotal, int tipoCartao, int tipoFinanciamento, int numParcelas, String nsu, String dataHora) {
        String   json;
        String   resposta;
        RetornoPOS     retorno;

        // Checando SOCKETS

        json = checkSocket(false);
        // A connected transaction socket causes a refusal here, before any validation.
        if (getCodeFromJson(json) != 0) return json;

        // Montando requisicao

        retorno = new RetornoPOS(-1);
        // Every validator in parseRequest runs even for fields this request doesn't use, so values
        // that pass them are sent: "</>" for the XML, 344 dots for the QR code signature (the only
        // length checkAssQRCode accepts) and "." for the CSC.
        resposta = parseRequest(-1, tipoOperacao, idTransacao, pdv, "</>", new String(new char[344]).replace('\0', '.'), 0, ".", "", false, valorTotal, tipoCartao, tipoFinanciamento, numParcelas, nsu, dataHora, false, "", retorno);
        if (retorno.getValor() != 0) return getJsonString(retorno.getValor(), "Parâmetro inválido", null);

        // Processando a requisição

        return comm2terminal(resposta);
    }

    /*
     * @brief       Inicia os preparativos para o envio da venda.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   valorTotal       Valor total da transacao.
     * @param[in]   tipoCartao       Tipo de cartao para a transacao.
     * @param[in]   tipoFinanciamento Tipo de financiamento para a transacao.
     * @param[in]   numParcelas      Numero de parcelas da transacao.
     *
     * @return      Retorna o JSON formatado para a chamada.
     */
    private String vendaIn(int idTransacao, String pdv, String valorTotal, int tipoCartao, int tipoFinanciamento, int numParcelas) {
        return transacionar(1, idTransacao, pdv, valorTotal, tipoCartao, tipoFinanciamento, numParcelas, "", "");
    }

    // region Metodos do serviço

    /*
     * @brief       Consulta o status atual do terminal.
     *
     * @param[in]   nenhum
     *
     * @return      Retorna o status do terminal.
     */
    @Override
    public String ConsultarStatus() {
        RetornoPOS   retorno;
        String  json;
        String  resposta;

        retorno = new RetornoPOS(-1);
        json    = queryStatus(retorno);
        if (retorno.getValor() < 0) return json;

        resposta = queryStatus(retorno.getValor());

        // The terminal's status bits become e1_bridge_code, so a busy or locked terminal gives a
        // nonzero code here (3 when both apply). The Arq and Ref variants return that value.
        return getJsonString(retorno.getValor(), resposta, null);
    }

    @Override
    public int ConsultarStatusArq(String path) {
        return doCpy2Arq(ConsultarStatus(), path);
    }

    @Override
    public int ConsultarStatusRef(StringRef ref) {
        return doCpy2Ref(ConsultarStatus(), ref);
    }

    /*
     * @brief       Verifica a última transação realizada.
     *
     * @param[in]   pdv            Numero de controle para o PDV local.
     *
     * @return      Retorna o JSON formatado para a chamada.
     */
    @Override
    public String ConsultarUltimaTransacao(String pdv) {

        Utils.logarParametros(TAG, pdv);

        return doSpecialOperation(100, pdv, "</>", new String(new char[344]).replace('\0', '.'), 0, ".", "", false);
    }

    @Override
    public int ConsultarUltimaTransacaoArq(String pdv, String path) {
        return doCpy2Arq(ConsultarUltimaTransacao(pdv), path);
    }

    @Override
    public int ConsultarUltimaTransacaoRef(String pdv, StringRef ref) {
        return doCpy2Ref(ConsultarUltimaTransacao(pdv), ref);
    }

    /*
     * @brief       Consulta o IP/Portas armazenadas.
     *
     * @param[in]   nenhum
     *
     * @return      Retorna o IP/Portas armazenadas.
     */
    @Override
    public String GetServer() {
        String command;

        // The format is ip|transaction port|status port, ending in |3000|3001 with the defaults.
        command = ipTerminal + '|' + portaTransacao + '|' + portaStatus;

        return getJsonString(0, command, null);
    }

    @Override
    public int GetServerArq(String path) {
        return doCpy2Arq(GetServer(), path);
    }

    @Override
    public int GetServerRef(StringRef ref) {
        return doCpy2Ref(GetServer(), ref);
    }

    /*
     * @brief       Consulta o tempo em segundos armazenado.
     *
     * @param[in]   nenhum
     *
     * @return      Retorna o tempo em segundos armazenado.
     */
    @Override
    public String GetTimeout() {
        String command;

        // Reported in seconds, so the default 180000 ms yields "180".
        command = Integer.toString(timeoutResposta / 1000);

        return getJsonString(0, command, null);
    }

    @Override
    public int GetTimeoutArq(String path) {
        return doCpy2Arq(GetTimeout(), path);
    }

    @Override
    public int GetTimeoutRef(StringRef ref) {
        return doCpy2Ref(GetTimeout(), ref);
    }

    /*
     * @brief       Realiza a impressão da DANFE NFC-e (XML).
     *
     * @param[in]   xmlIntegrador  Cupom fiscal para impressão.
     * @param[in]   indexcsc       Índice do CSC.
     * @param[in]   csc            Código de prova do CSC.
     *
     * @return      Retorna o JSON formatado para o processo.
     */
    @Override
    public String ImprimirCupomNfce(String xmlIntegrador, int indexcsc, String csc) {
        Utils.logarParametros(TAG, xmlIntegrador, String.valueOf(indexcsc), csc);

        try {
            // If the translation throws, the untranslated text carries on and is still validated
            // and sent.
            xmlIntegrador = ImplementacaoOBJXMLNFCE.TradutorXMLNFCe(xmlIntegrador);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 3 does not use the QR code signature, so the 344-dot value only has to pass
        // checkAssQRCode.
        return imprimirCupomFiscal(xmlIntegrador, new String(new char[344]).replace('\0', '.'), indexcsc, csc, 3);
    }

    @Override
    public int ImprimirCupomNfceArq(String nfce, int indexcsc, String csc, String path) {
        return doCpy2Arq(ImprimirCupomNfce(nfce, indexcsc, csc), path);
    }

    @Override
    public int ImprimirCupomNfceRef(String nfce, int indexcsc, String csc, StringRef ref) {
        return doCpy2Ref(ImprimirCupomNfce(nfce, indexcsc, csc), ref);
    }

    /*
     * @brief       Realiza a impressão da DANFE CF-E-SAT (XML).
     *
     * @param[in]   xmlIntegrador  Cupom fiscal para impressão.
     *
     * @return      Retorna o JSON formatado para o processo.
     */
    @Override
    public String ImprimirCupomSat(String xmlIntegrador) {
        Utils.logarParametros(TAG, xmlIntegrador);

        try {
            xmlIntegrador = ImplementacaoOBJXMLSAT.TradutorXMLSAT(xmlIntegrador);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Type 1 uses neither the signature nor the CSC. These values only satisfy the validators.
        return imprimirCupomFiscal(xmlIntegrador, new String(new char[344]).replace('\0', '.'), 0, ".", 1);
    }

    @Override
    public int ImprimirCupomSatArq(String cfe, String path) {
        return doCpy2Arq(ImprimirCupomSat(cfe), path);
    }

    /*
     * @brief       Realiza a impressão da DANFE CF-E-SAT Cancelamento (XML).
     *
     * @param[in]   xmlIntegrador  Cupom fiscal para impressão.
     * @param[in]   assQRCode      Assinatura da imagem do QRCode.
     *
     * @return      Retorna o JSON formatado para o processo.
     */
    @Override
    public String ImprimirCupomSatCancelamento(String xmlIntegrador, String assQRCode) {
        Utils.logarParametros(TAG, xmlIntegrador, assQRCode);

        try {
            xmlIntegrador = ImplementacaoOBJXMLCANCELAMENTO.TradutorXMLCancelamentoSAT(xmlIntegrador);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Type 2 needs a real assQRCode of exactly 344 characters, while the CSC is only a value
        // that passes checkCsc.
        return imprimirCupomFiscal(xmlIntegrador, assQRCode, 0, ".", 2);
    }

    @Override
    public int ImprimirCupomSatCancelamentoArq(String cfe, String assQRCode, String path) {
        return doCpy2Arq(ImprimirCupomSatCancelamento(cfe, assQRCode), path);
    }

    @Override
    public int ImprimirCupomSatCancelamentoRef(String cfe, String assQRCode, StringRef ref) {
        return doCpy2Ref(ImprimirCupomSatCancelamento(cfe, assQRCode), ref);
    }

    @Override
    public int ImprimirCupomSatRef(String cfe, StringRef ref) {
        return doCpy2Ref(ImprimirCupomSat(cfe), ref);
    }

    /*
     * @brief       Inicia os preparativos para o envio do cancelamento da venda.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   valorTotal       Valor total da transacao.
     * @param[in]   dataHora         Data/hora original para cancelamento.
     * @param[in]   nsu              NSU original para cancelamento.
     *
     * @return      Retorna o JSON formatado para iniciar o cancelamento.
     */
    @Override
    public String IniciaCancelamentoVenda(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu) {
        Utils.logarParametros(TAG, String.valueOf(idTransacao), pdv, valorTotal, dataHora, nsu);

        // Operation 4. Card, financing and installment values are 0, so they pass validation and
        // are never sent.
        return transacionar(4, idTransacao, pdv, valorTotal, 0, 0, 0, nsu, dataHora);
    }

    @Override
    public int IniciaCancelamentoVendaArq(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu, String path) {
        return doCpy2Arq(IniciaCancelamentoVenda(idTransacao, pdv, valorTotal, dataHora, nsu), path);
    }

    @Override
    public int IniciaCancelamentoVendaRef(int idTransacao, String pdv, String valorTotal, String dataHora, String nsu, StringRef ref) {
        return doCpy2Ref(IniciaCancelamentoVenda(idTransacao, pdv, valorTotal, dataHora, nsu), ref);
    }

    /*
     * @brief       Inicia os preparativos para o envio da operacao administrativa.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   operacao         Operacao a ser realizada.
     *
     * @return      Retorna o JSON formatado para iniciar a operacao administrativa.
     */
    @Override
    public String IniciaOperacaoAdministrativa(int idTransacao, String pdv, int operacao) {
        int        tipoOperacao;

        Utils.logarParametros(TAG, String.valueOf(idTransacao), pdv, String.valueOf(operacao));

        // Checando OPERACAO ADMINISTRATIVA

        switch (operacao) {
            // Maps the public codes 0 to 5 onto terminal operation codes. Any other value fails
            // with -1221 before any connection is made.
            case 0:
                tipoOperacao = 2;
                break;

            case 1:
                tipoOperacao = 15;
                break;

            case 2:
                tipoOperacao = 23;
                break;

            case 3:
                tipoOperacao = 24;
                break;

            case 4:
                tipoOperacao = 19;
                break;

            case 5:
                tipoOperacao = 16;
                break;

            default:
                return getJsonString(-1221, "Parâmetro operacao inválido", null);
        }

        // No amount or references are sent for these operations. Only idTransacao and pdv go in
        // params.
        return transacionar(tipoOperacao, idTransacao, pdv, "", 0, 0, 0, "", "");
    }

    @Override
    public int IniciaOperacaoAdministrativaArq(int idTransacao, String pdv, int operacao, String path) {
        return doCpy2Arq(IniciaOperacaoAdministrativa(idTransacao, pdv, operacao), path);
    }

    @Override
    public int IniciaOperacaoAdministrativaRef(int idTransacao, String pdv, int operacao, StringRef ref) {
        return doCpy2Ref(IniciaOperacaoAdministrativa(idTransacao, pdv, operacao), ref);
    }

    /*
     * @brief       Inicia os preparativos para o envio da transação débito.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   valorTotal       Valor total da transacao.
     *
     * @return      Retorna o JSON formatado para a transacao débito.
     */
    @Override
    public String IniciaVendaDebito(int idTransacao, String pdv, String valorTotal) {

        Utils.logarParametros(TAG, String.valueOf(idTransacao), pdv, valorTotal);

        // Card type 2, with no financing or installments.
        return vendaIn(idTransacao, pdv, valorTotal, 2, 0, 0);
    }

    @Override
    public int IniciaVendaDebitoArq(int idTransacao, String pdv, String valorTotal, String path) {
        return doCpy2Arq(IniciaVendaDebito(idTransacao, pdv, valorTotal), path);
    }

    @Override
    public int IniciaVendaDebitoRef(int idTransacao, String pdv, String valorTotal, StringRef ref) {
        return doCpy2Ref(IniciaVendaDebito(idTransacao, pdv, valorTotal), ref);
    }


    /*
     * @brief       Inicia os preparativos para o envio da venda.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   valorTotal       Valor total da transacao.
     *
     * @return      Retorna o JSON formatado para a venda.
     */
    @Override
    public String IniciaVenda(int idTransacao, String pdv, String valorTotal) {
        Utils.logarParametros(TAG, String.valueOf(idTransacao), pdv, valorTotal);

        // Card type 0 leaves tipoCartao out, so financing and installments are never sent either.
        return vendaIn(idTransacao, pdv, valorTotal, 0, 0, 0);
    }

    @Override
    public int IniciaVendaArq(int idTransacao, String pdv, String valorTotal, String path) {
        return doCpy2Arq(IniciaVenda(idTransacao, pdv, valorTotal), path);
    }

    /*
     * @brief       Inicia os preparativos para o envio da venda a credito.
     *
     * @param[in]   idTransacao      Numero de controle para a transacao.
     * @param[in]   pdv              Numero de controle para o PDV local.
     * @param[in]   valorTotal       Valor total da transacao.
     * @param[in]   tipoFinanciamento Tipo de financiamento para a transacao.
     * @param[in]   numParcelas      Numero de parcelas da transacao.
     *
     * @return      Retorna o JSON formatado para a venda.
     */
    @Override
    public String IniciaVendaCredito(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas) {
        Utils.logarParametros(TAG, String.valueOf(idTransacao), pdv, valorTotal, String.valueOf(tipoFinanciamento), String.valueOf(numParcelas));

        // Card type 1 is the only path on which tipoFinanciamento and numParcelas can reach the
        // request.
        return vendaIn(idTransacao, pdv, valorTotal, 1, tipoFinanciamento, numParcelas);
    }

    @Override
    public int IniciaVendaCreditoArq(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas, String path) {
        return doCpy2Arq(IniciaVendaCredito(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas), path);
    }

    @Override
    public int IniciaVendaCreditoRef(int idTransacao, String pdv, String valorTotal, int tipoFinanciamento, int numParcelas, StringRef ref) {
        return doCpy2Ref(IniciaVendaCredito(idTransacao, pdv, valorTotal, tipoFinanciamento, numParcelas), ref);
    }

    @Override
    public int IniciaVendaRef(int idTransacao, String pdv, String valorTotal, StringRef ref) {
        return doCpy2Ref(IniciaVenda(idTransacao, pdv, valorTotal), ref);
    }

    /*
     * @brief       Setar senha (chave de acesso) do servidor de pagamentos.
     *
     * @param[in]   senha            Senha a ser utilizada.
     * @param[in]   senhaHabilitada  Habilita o uso da senha na comunicacao.
     * @param[in]   persistir        Se o parametro devera ser persistido
     *
     * @return      Retorna o JSON formatado para o processo.
     */
    @Override
    public String SetSenha(String senha, boolean senhaHabilitada, boolean persistir) {
        Utils.logarParametros(TAG, String.valueOf(senhaHabilitada));

        // Checando SENHA

        if (senha == null){
            return getJsonString(-1207, "Parâmetro senha não pode ser null", null);
        }

        if (senha.isEmpty() && senhaHabilitada) {
            return getJsonString(-1208, "Senha do terminal não foi informada", null);
        }

        // Senha nao persistida deve estar no formato SHA-256 hexadecimal
        if (!persistir && !senha.isEmpty() && (senha.length() != 64 || !isHex(senha))) {
            return getJsonString(-9999, "Senha do terminal indefinida", null);
        }

        // Only the persisting path takes plain text and hashes it. The Arq and Ref variants always
        // persist, so they expect plain text.
        if (persistir) {
            // Gera o hash da senha informada
            try {
                if (!senha.isEmpty()) senha = Utils.sha256hex(senha);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                Log.e(TAG, "Error: " + e.toString());
                return getJsonString(-9999, e.toString(), null);
            }

            // The no-change check compares digests and exists only on the persisting path. A
            // repeated non-persisting call succeeds.
            if (this.senha.equals(senha) && this.senhaHabilitada == senhaHabilitada) {
                return getJsonString(-1209, "Configuração de senha solicitada já está em uso", null);
            }
        }

        // The fields change only after every check has passed, so a rejected call leaves the
        // previous password in place.
        this.senha = senha;
        this.senhaHabilitada = senhaHabilitada;

        if (persistir) {
            configFile.setSenha(this.senha);
            configFile.setSenhaHabilitada(this.senhaHabilitada);
            configFile.writeConfigs();
            Log.d(TAG, "Arquivo de configuracao atualizado com sucesso");
        }

        return getJsonString(0, "Sucesso", null);
    }

    @Override
    public int SetSenhaArq(String senha, boolean senhaHabilitada, String path) {
        return doCpy2Arq(SetSenha(senha, senhaHabilitada, true), path);
    }

    @Override
    public int SetSenhaRef(String senha, boolean senhaHabilitada, StringRef ref) {
        return doCpy2Ref(SetSenha(senha, senhaHabilitada, true), ref);
    }

    @Override
    public String SetSenhaServer(String senha, boolean senhaHabilitada) {
        Utils.logarParametros(TAG, String.valueOf(senhaHabilitada));

        // Sends operation 104, and checkSenha hashes a non-empty new password before it goes out.
        // The local senha and senhaHabilitada are left unchanged, so later requests authenticate
        // with the current values until SetSenha is called.
        return doSpecialOperation(104, "0", "</>", new String(new char[344]).replace('\0', '.'), 0, ".", senha, senhaHabilitada);
    }

    @Override
    public int SetSenhaServerArq(String senha, boolean senhaHabilitada, String path) {
        return doCpy2Arq(SetSenhaServer(senha, senhaHabilitada), path);
    }

    @Override
    public int SetSenhaServerRef(String senha, boolean senhaHabilitada, StringRef ref) {
        return doCpy2Ref(SetSenhaServer(senha, senhaHabilitada), ref);
    }

    /*
     * @brief       Armazena o IP/Portas a serem utilizados.
     *
     * @param[in]   ipTerminal       IPv4 do terminal.
     * @param[in]   portaTransacao   Porta do servico de transacao.
     * @param[in]   portaStatus      Porta do servico de status.
     * @param[in]   persistir        Se o parametro devera ser persistido
     *
     * @return      Retorna o JSON formatado para o processo.
     */
    @Override
    public String SetServer(String ipTerminal, int portaTransacao, int portaStatus, boolean persistir) {
        Utils.logarParametros(TAG, ipTerminal, String.valueOf(portaTransacao), String.valueOf(portaStatus));

        // Accepts four dot-separated decimal groups from 0 to 255. A group may carry leading zeros
        // up to three digits, for example 010.
        String pattern = "^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";

        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(ipTerminal);

        if (!m.matches()) return getJsonString(-1201, "IP informado para o terminal não é um IPv4 válido", null);

        // A zero port takes its default before the range checks, so 0 never fails them.
        if (portaTransacao == 0) portaTransacao = 3000;

        if (portaStatus == 0) portaStatus = 3001;

        if (portaTransacao < 1 || portaTransacao > 65535) return getJsonString(-1202, "Porta de transação informada é inválida", null);

        if (portaStatus < 1 || portaStatus > 65535) return getJsonString(-1203, "Porta de status informada é inválida", null);

        // Compared after the defaults are applied. For example, transaction port 0 with status
        // port 3000 gives 3000 for both and fails with -1204.
        if (portaTransacao == portaStatus) return getJsonString(-1204, "Portas de transação e de status não são distintas", null);

        // The fields change only after all checks pass, so a rejected call keeps the previous
        // server.
        this.ipTerminal = ipTerminal;
        this.portaTransacao = portaTransacao;
        this.portaStatus = portaStatus;

        if (persistir) {
            configFile.setIpTerminal(this.ipTerminal);
            configFile.setPortaTransacao(this.portaTransacao);
            configFile.setPortaStatus(this.portaStatus);
            configFile.writeConfigs();
            Log.d(TAG, "Arquivo de configuracao atualizado com sucesso");
        }

        return getJsonString(0, "Sucesso", null);
    }

    @Override
    public int SetServerArq(String ipTerminal, int portaTransacao, int portaStatus, String path) {
        return doCpy2Arq(SetServer(ipTerminal, portaTransacao, portaStatus, true), path);
    }

    @Override
    public int SetServerRef(String ipTerminal, int portaTransacao, int portaStatus, StringRef ref) {
        return doCpy2Ref(SetServer(ipTerminal, portaTransacao, portaStatus, true), ref);
    }

    /*
     * @brief       Armazena o tempo de espera da resposta.
     *
     * @param[in]   minutos          Tempo em segundos a ser utilizado.
     * @param[in]   persistir        Se o parametro devera ser persistido
     *
     * @return      Retorna o JSON formatado para o processo.
     */
    @Override
    public String SetTimeout(int minutos, boolean persistir) {
        Utils.logarParametros(TAG, String.valueOf(minutos));

        // transforma de segundos para milissegundos
        minutos *= 1000;

        // 0 selects the default of 180 s (180000 ms). The product is an int, so inputs above
        // 2147483 s wrap around before the range check.
        if (minutos == 0) {
            minutos = 180000;
        }

        // The accepted range is 60 to 600 seconds inclusive. For example, 90 is stored as 90000
        // ms.
        if (minutos < (1 * 60 * 1000) || minutos > (10 * 60 * 1000)) {
            return getJsonString(-1205, "Timeout informado não está entre 1 e 10 minutos", null);
        }

        timeoutResposta = minutos;

        if (persistir) {
            // The file stores seconds while the field stores milliseconds.
            configFile.setTimeoutResposta(timeoutResposta / 1000);
            configFile.writeConfigs();
            Log.d(TAG, "Arquivo de configuracao atualizado com sucesso");
        }

        return getJsonString(0, "Sucesso", null);
    }

    @Override
    public int SetTimeoutArq(int minutos, String path) {
        return doCpy2Arq(SetTimeout(minutos, true), path);
    }

    @Override
    public int SetTimeoutRef(int minutos, StringRef ref) {
        return doCpy2Ref(SetTimeout(minutos, true), ref);
    }

    // endregion

    // region Metodos auxiliares

    /*
     * @brief       Envia uma operacao especial ao terminal.
     *
     * @param[in]   operacao       Codigo da operacao especial.
     * @param[in]   xmlIntegrador  Parametro da operacao especial.
     *
     * @return      Retorna o JSON formatado.
     */
    public String abstractParseRequestSpecial(int operacao, String xmlIntegrador) {
        RetornoPOS    retorno;

        retorno = new RetornoPOS(-1, true);
        // xmlIntegrador is passed as parametro, the payload of the special operation. The other
        // arguments are values chosen to pass validation, including pdv "x" and valorTotal "1".
        String resposta = parseRequest(operacao, -1, 0, "x", "</>", new String(new char[344]).replace('\0', '.'), 0, ".", senha, senhaHabilitada, "1", 0, 0, 0, "", "", true, xmlIntegrador, retorno);
        if (retorno.getValor() != 0) return getJsonString(retorno.getValor(), "Parâmetro inválido", null);
        return comm2terminal(resposta);
    }

    /*
     * @brief       Checa se a ASSINATURA QRCODE eh valida.
     *
     * @param[in]   assQRCode        ASSINATURA QRCODE a ser verificada.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna a ASSINATURA QRCODE a ser tratada.
     */
    public String checkAssQRCode(String assQRCode, RetornoPOS retorno) {

        // Checando ASSINATURA QRCODE

        if (assQRCode == null) {
            retorno.setValor(-1251);
            return new String(new char[344]).replace('\0', '.');
        }

        // Exactly 344 characters are required, and the value returned on failure has that length
        // too.
        if (assQRCode.length() != 344) {
            retorno.setValor(-1252);
            return new String(new char[344]).replace('\0', '.');
        }

        retorno.setValor(0);
        return assQRCode;
    }

    /*
     * @brief       Checa se o CSC eh valido.
     *
     * @param[in]   csc              CSC a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o CSC a ser tratado.
     */
    public String checkCsc(String csc, RetornoPOS retorno) {

        // Checando CSC

        if (csc == null) {
            retorno.setValor(-1253);
            return ".";
        }

        // Empty fails with -1254, so callers without a CSC pass ".".
        if (csc.isEmpty()) {
            retorno.setValor(-1254);
            return ".";
        }

        retorno.setValor(0);
        return csc;
    }

    /*
     * @brief       Checa se o INDEXCSC eh valido.
     *
     * @param[in]   indexcsc         INDEXCSC a ser verificado.
     * @param[out]  retorno          Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o INDEXCSC a ser tratada.
     */
    public int checkIndexcsc(int indexcsc, RetornoPOS retorno) {

        // Checando INDEXCSC

        retorno.setValor(0);
        // Every value is accepted.
        return indexcsc;
    }

    /*
     * @brief       Checa se o XML eh valido.
     *
     * @param[in]   xmlArq          XML a ser verificado.
     * @param[out]  retorno         Codigo do retorno da validacao do parametro.
     *
     * @return      Retorna o XML a ser tratada.
     */
    public String checkXml(String xmlArq, RetornoPOS retorno) {

        // Checando XML

        if (xmlArq == null) {
            retorno.setValor(-1229);
            return "</>";
        }

        // Empty fails with -1230, so callers without XML pass "</>".
        if (xmlArq.isEmpty()) {
            retorno.setValor(-1230);
            return "</>";
        }

        retorno.setValor(0);
        return xmlArq;
    }

    /*
     * @brief       Loga o retorno do processo.
     *
     * @param[in]   retorno   Codigo de retorno do processo.
     *
     * @return      Sem retorno.
     */
    public void logarRetorno(int retorno) {

        // Nonzero codes are logged at error level.
        if (retorno == 0) {
            Log.i(TAG, String.format("Resultado: %d", retorno));
        } else {
            Log.e(TAG, String.format("Resultado: %d", retorno));
        }
    }

    /*
     * @brief       Consulta o status atual do terminal.
     *
     * @param[out]  retorno   Codigo de status retornado pelo terminal.
     *
     * @return      Retorna o status do terminal.
     */
    private String queryStatus(RetornoPOS retorno) {
        byte[]  data;
        String  json;
        String  response;

        // Checando SOCKETS

        json = checkSocket(true);
        // Local failures set -1 before returning, and comm2terminal and ConsultarStatus rely on
        // that to stop.
        if (getCodeFromJson(json) != 0) {
            retorno.setValor(-1);
            return json;
        }

        // Comunicando com o terminal

        if (!statusSocket.connect(ipTerminal, portaStatus)) {
            statusSocket.close();
            retorno.setValor(-1);
            return getJsonString(-1232, "Erro ao se conectar com o serviço de status", null);
        }

        data = statusSocket.readAll(false, -1);
        // The status socket is closed before the data is checked, so it is closed on every path
        // after a connect.
        statusSocket.close();
        if (data == null) {
            retorno.setValor(-1);
            return getJsonString(-1233, "Erro ao ler o retorno do status", null);
        }

        // From here on, retorno holds the terminal's own code instead of -1.
        response = parseResponse(data, retorno);

        return getJsonString(retorno.getValor(), response, null);
    }

    public void logarRetorno(String retorno) {
        // Text that is not valid JSON is logged as -9999.
        logarRetorno(getCodeFromJson(retorno));
    }

    public void logarRetorno(int retorno, StringRef strRef) {
        Log.i(TAG, String.format("Processamento: %s", strRef == null ? "null" : strRef.getValor()));

        logarRetorno(retorno);
    }

    public void logarRetorno(int retorno, String path) {
        Log.i(TAG, String.format("Path: %s", path == null ? "null" : path));

        logarRetorno(retorno);
    }

    /*
     * @brief       Converte a resposta de status do terminal em texto descritivo.
     *
     * @param[in]   resposta   Resposta de status do terminal.
     *
     * @return      Retorna a descricao do estado do terminal e da tela.
     */
    private String queryStatus(int resposta) {
        int busy;
        int tela;

        if (resposta < 0) return "";

        busy    = queryStatus(resposta, 0);
        tela    = queryStatus(resposta, 1);

        // For example, status 1 gives "Terminal ocupado|Tela desbloqueada".
        return (busy != 0 ? "Terminal ocupado" : "Terminal livre") + '|' + (tela != 0 ? "Tela bloqueada" : "Tela desbloqueada");
    }
    //endregion
}
