package com.altania.e1.Balanca;

import android.content.Context;

import com.altania.e1.Impressora.Utilidades.Utilidades;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementação da interface InterfaceBalanca.
 */
class ImplementacaoBalanca implements InterfaceBalanca
{
    /**
     * DBUFF is the reply size for one on-demand read; CBUFF = 100 * 10000 = 1,000,000 bytes, so a
     * continuous read can hold many STX/ETX frames at once.
     */
    private final int DBUFF = 100                       ; // Tamanho máximo do buffer para ler peso,
                                                          // preço e total
    private final int CBUFF = DBUFF * 10000             ; // Tamanho máximo do buffer para ler peso,
                                                          // preço e total no modo contínuo
    private final byte PESO  = (byte) 0x05              ; // Código para obter o peso
    private final byte TARA  = (byte) 0x03              ; // Código para obter a tara
    private final byte TARAR = (byte) 0x54              ; // Código para tarar a balança
    private final byte ZERAR = (byte) 0x5a              ; // Código para zerar a balança
    private final byte ONOFF = (byte) 0x4c              ; // Código para ligar/desligar a balança
    /**
     * extPesoPrecoTotal treats any op other than EXT_PESO and EXT_PRECO as EXT_TOTAL; EXT_TARA is
     * only handled by lerDemanda, which routes it to extTara.
     */
    private final int EXT_PESO  = 1                     ; // Código para extrair o peso do buffer
    private final int EXT_PRECO = 2                     ; // Código para extrair o preço do buffer
    private final int EXT_TOTAL = 3                     ; // Código para extrair o total do buffer
    private final int EXT_TARA  = 4                     ; // Código para extrair a tara do buffer

    private Balanca.Config configSerial                 ; // Configuração da conexão serial
    private Balanca.ModeloBalanca modeloBalanca         ; // Modelo da balança
    private Balanca.ProtocoloComunicacao protocoloComunicacao ; // Protocolo de comunicação

    private Comm con                                    ; // Objeto de conexão com balança
    private Balancas balancas; // Objeto utilizado para acessar configurações das balanças

    /**
     * Starts with no model, no protocol and an all-Nenhum serial config, so most public calls
     * return -794 until configurarModeloBalanca succeeds.
     */
    public ImplementacaoBalanca()
    {
        setModeloBalanca(Balanca.ModeloBalanca.SemBalanca);
        setProtocoloComunicacao(Balanca.ProtocoloComunicacao.SemProtocolo);
        setConfigSerial(new Balanca.Config(Balanca.ConfigAltValues.Nenhum.valor,
                                  Balanca.ConfigAltValues.Nenhum.valor,
                                  Balanca.ConfigAltValues.Nenhum.valor,
                                  Balanca.ConfigAltValues.Nenhum.valor ));
        con      = new Comm();
        balancas = new Balancas();
    }

    /**
     * Method checkSerialConfig - Checa a configuração da porta serial de acordo
     * com o que está definido na configuração da balança.
     *
     * @param config Configuração da porta serial.
     *
     * @return boolean, se a configuração for válida, retorna true, caso
     *              contrário, retorna false.
     *
     */
    private boolean checkSerialConfig( Balanca.Config config)
    {

        ArrayList<Balanca.Config> configs     ;
        int length       ;
        int stopbits    ;
        // Without a model there is no list of valid configurations to compare against.
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return false;

        // Extrai a lista de configurações válidas existente na classe Balanca de
        // acordo com o modelo da balança.
        configs = balancas.getBalanca(getModeloBalanca()).getConfigs();

        // O parâmetro config só pode ter todos os seus campos (velocidade, tamanho,
        // paridade e bits de stop) com o valor Any se e somente se em em uma
        // das opções extraídas da classe Balanca existir a mesma opção ou uma opção
        // com Any para todos os Any's existentes na configuração existente
        // em config
        for(Balanca.Config opcao : configs)
        {
            int baudrate    ;
            baudrate    = config.baudrate;
            length    = config.length;
            int parity       ;
            parity       = config.parity;
            stopbits    = config.stopbits;

            // A Qualquer field in the allowed option matches any value, so the caller's field is
            // overwritten to make that comparison pass. For example, an option (Qualquer, 8, Even,
            // 1) accepts 9600/8/Even/1.
            int qualquer = Balanca.ConfigAltValues.Qualquer.valor;
            if(opcao.baudrate  == qualquer)  baudrate = qualquer;
            if(opcao.length == qualquer) length = qualquer;
            if(opcao.parity == qualquer) parity = qualquer;
            if(opcao.stopbits == qualquer) stopbits = qualquer;

            if(    opcao.baudrate == baudrate && opcao.length == length &&
                    opcao.parity == parity && opcao.stopbits == stopbits)
                return true;
        }

        // Reached only when no option matched; a model that lists no configurations accepts any
        // serial setup.
        if(configs.size() == 0) return true;
        return false;
    }

    /**
     * Method checkSerialConfigProtocol - Checa se as configurações da porta serial são
     * válidas para o protocolo de comunicação selecionado.
     *
     * @param configSerial Configuração da porta serial.
     * @param protocolo Protocolo de comunicação.
     *
     * @return boolean, se a configuração for válida, retorna true, caso
     *              contrário, retorna false.
     */
    private boolean checkSerialConfigProtocol( Balanca.Config configSerial,
                                               Balanca.ProtocoloComunicacao protocolo)
    {
        // Se o protocolo de comunicação for SemProtocolo, então independente das
        // configurações da porta serial, isso não vai afetar funcionamento.
        if(protocolo == Balanca.ProtocoloComunicacao.SemProtocolo) return true;

        // Em ConfigSerial, os campos/atributos (velocidade, tamanho, paridade e
        // bits de stop) podem estar com o valor Nenhum, mas no protocolo5
        // o tamanho/length deve ser 8, a paridade deve ser even e bits de stop 1.
        Balanca.ConfigAltValues cfg = Balanca.ConfigAltValues.Nenhum;
        // An all-Nenhum config means no serial port has been configured yet (the constructor and
        // fechar set it this way), so any protocol may be chosen before abrir.
        if( configSerial.baudrate == cfg.valor &&
                configSerial.length  == cfg.valor &&
                configSerial.parity  == cfg.valor &&
                configSerial.stopbits== cfg.valor ) return true;

        // Protocolo5 only works with 8 data bits, even parity and 1 stop bit; other protocols
        // accept any config here.
        if(protocolo == Balanca.ProtocoloComunicacao.Protocolo5)
        {
            cfg = Balanca.ConfigAltValues.EvenParity;
            if(configSerial.length != 8|| configSerial.parity != cfg.valor ||
               configSerial.stopbits != 1)
                return false;
        }
        return true;
    }

    /**
     * Method enviarPreco - Enviar o preço para a balança.
     *
     * @param preco  Preço.
     * @return true ou false.
     */
    private boolean enviarPreco(double preco)
    {
        String dados                             ;
        byte[] buffer                            ;
        int letras              ;

        // The caller passes the price in cents, so this bounds it to six digits (0..9999.99 in
        // currency units).
        if(preco < 0 || preco > 999999) return false;

        // The caller has rounded the price to whole cents, so the cast only makes it an int.
        dados   = Integer.toString( (int)preco );
        dados   = Utilidades.rightJustified(dados,6,' ',true);
        buffer  = new byte[8];

        // Preenche o buffer com os dados a ser enviado
        buffer[0] = 0x01;
        // Frame is 8 bytes: 0x01, six price characters, 0x03. The loop reads exactly six
        // characters, so the justified string must be at least six long.
        for(letras = 1; letras <= 6; letras++) buffer[letras] = (byte) dados.charAt(letras-1);
        buffer[7] = 0x03;

        // Envia o preço.
        if(con.escrever(buffer, 8) > 0)
            return true;

        return false;
    }

    /**
     * Method ExtPesoPrecoTotal - Extrai o peso, o preço ou o total do buffer enviado
     * pela balança.
     *
     * @param buffer  Buffer recebido pela conexão.
     * @param op identifica qual o dado do buffer será extraído, peso, preço ou total.
     * @param byPass se o formato do buffer for desconhecido, retorna o próprio buffer.
     *
     * @return String
     *
     */
    private String extPesoPrecoTotal( String buffer, int op, boolean byPass )
    {
        String str, strV[];
        int i;

        // Se o primeiro bloco do buffer possuir 20 caracteres, extrai o campo
        // desejado de cada bloco.
        str = "";
        // The limit -1 keeps empty trailing fields, so every block from formatData stays in place.
        strV = buffer.split("\\|",-1);
        // Only the first block's length picks the layout; the remaining blocks are cut with the
        // same offsets.
        if(strV[0].length() == 20)
        {
            // 20-character layout: three 6-character fields at 0, 7 and 14 (weight, price, total).
            if(op == EXT_PESO)  // Pega no buffer o peso
                for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],0,6))+'|'; }
            else
            if(op == EXT_PRECO) // Pega no buffer o preço
                for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],7,6))+'|'; }
            else             // Pega no buffer o total
                for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],14,6))+'|'; }
        }
        // Se o primeiro bloco do buffer possuir 23 caracteres, então extrai o
        // campo desejado.
        else if(strV[0].length() == 23)
        {
            // 23-character layout: weight is 5 characters at 6, price 6 at 11, total 6 at 17.
            if(op == EXT_PESO)  // Pega no buffer o peso
                for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],6,5)) + '|'; }
            else
            if(op == EXT_PRECO) // Pega no buffer o preço
                for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],11,6))+'|'; }
            else             // Pega no buffer o total
                for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],17,6))+'|'; }
        }
        else
        {
            // Formato desconhecido: retorna vazio ou o próprio buffer
            if(!byPass) return "";
            else     return buffer;
        }

        // Drops the '|' appended after the last block.
        return Utilidades.truncate(str, str.length()-1);
    }

    /**
     * Method ExtTara Extrai a tara do buffer enviado pela balança.
     *
     * @param buffer  Buffer recebido pela conexão.
     *
     * @return String
     */
    private String extTara( String buffer )
    {
        String str, strV[];
        int i;

        // Se o primeiro bloco do buffer possuir 14 caracteres, então pega a
        // tara (6 caracteres a partir da posição 8) de cada bloco.
        str = "";
        strV = buffer.split("\\|",-1);
        // Tare blocks are 14 characters; the tare is the last six (8..13).
        if(strV[0].length() == 14)
        {
            for(i=0;i<strV.length;i++) { str += (Utilidades.mid(strV[i],8,6)) + '|'; }
        }
        else
            return "";

        return Utilidades.truncate(str, str.length()-1);
    }

    /**
     * Method FormatData - Faz a formatação do buffer entre STX e ETX.
     *
     * @param  buffer String.
     *
     * @return String.
     *
     */
    private String formatData(String buffer)
    {
        Pattern stp                              ;
        Matcher mtp                              ;
        StringBuilder strInvalid                               ;

        strInvalid = new StringBuilder();

        // Esse padrão extrai dados de uma cadeia entre os caracteres ASCII
        // STX(2)(start of text) e ETX(3)(end of text).
        stp = Pattern.compile("\\x02(.+?)\\x03", Pattern.DOTALL);
        mtp = stp.matcher(buffer);

        // Extrai de buffer os dados entre STX e ETX.
        while (mtp.find())
        {
            // Frames are joined with '|', which is the separator the extract methods split on.
            strInvalid.append(mtp.group(1)).append('|');
        }

        return Utilidades.truncate(strInvalid.toString(), strInvalid.toString().length()-1);
    }

    /**
     * Method getConfigSerial Gets a configuração da conexão serial.
     *
     * @return Balanca.Config
     *
     */
    private Balanca.Config getConfigSerial()
    {
        return configSerial;
    }

    /**
     * Method getModeloBalanca Gets o modelo da balança.
     *
     * @return Balanca.ModeloBalanca
     *
     */
    private Balanca.ModeloBalanca getModeloBalanca()
    {
        return modeloBalanca;
    }

    private Balanca.ProtocoloComunicacao getProtocoloComunicacao()
    {
        return protocoloComunicacao;
    }

    /**
     * Method lerContinuo - Lê peso, preço ou total da balança.
     *
     * @param op Tipo de leitura (peso, preço ou total).
     *
     * @return String
     *
     */
    private String lerContinuo(int op)
    {
        String str;
        byte[] buffer;

        // Limpa o buffer
        buffer = new byte[CBUFF];
        // The buffer is zeroed so bytes beyond what ler filled cannot form a frame.
        Arrays.fill(buffer,(byte)0);

        // Lê os dados enviados pela balança no modo contínuo
        if(con.ler(buffer, CBUFF, true) > 0)
        {
            // new String uses the platform default charset; trailing zero bytes are ignored
            // because only framed text is kept.
            str = formatData(new String(buffer));

            // The literals 1 and 2 equal EXT_PESO and EXT_PRECO. Only weight falls back to the raw
            // text when the layout is unknown; price and total give "".
            if(op == 1)
                str = extPesoPrecoTotal(str, EXT_PESO, true);
            else if(op == 2)
                str = extPesoPrecoTotal(str, EXT_PRECO, false);
            else
                str = extPesoPrecoTotal(str, EXT_TOTAL, false);
        }
        else
            str = Integer.toString(-81);

        return str;
    }

    /**
     * Method lerDemanda - Lê o peso, preço, total ou tara da balança.
     *
     * @param qtd Quantidade de dados a ser lido da balança.
     * @param op Tipo de leitura (peso, preço, total ou tara).
     *
     * @return String
     *
     */
    private String lerDemanda(int qtd, int op)
    {
        byte[] buffer               ;

        String str;
        StringBuilder dados                    ;
        byte[] cbuff                                ;
        int df;
        int i, oldContRTime                 ;

        // Monta o comando de leitura (PESO seguido de ETX)
        cbuff = new byte[2];
        // Request frame is the PESO code followed by ETX. The same request is sent for weight,
        // price, total and tare; only the directIO mode and the parsing differ.
        cbuff[0] = PESO;
        cbuff[1] = 0x03;

        // Define o modo do directIO de acordo com a operação
        if(op == EXT_TARA)
            df = 2;
        else
            df = 1;

        // One DBUFF buffer is reused and zeroed before each of the qtd requests.
        buffer = new byte[DBUFF];
        dados = new StringBuilder();

        // Salva o tempo de espera por uma resposta
        oldContRTime = getContinuousReadTime( );

        // Aumenta o tempo de espera enquanto os dados (qtd) são lidos da balança.
        setContinuousReadTime( 60000 );
        // Each of the qtd replies becomes one '|'-separated entry. A reply holding several frames
        // adds several entries.
        for(i=0; i<qtd; i++)
        {
            // Envia o comando e lê a resposta
            Arrays.fill(buffer,(byte)0);
            int ret = con.directIO(cbuff, df, buffer, DBUFF, false);
            if(ret < 0)
            {
                // Restaura o tempo de espera e retorna o código de erro
                setContinuousReadTime(oldContRTime);
                return Integer.toString(ret);
            }
            str  = formatData(new String(buffer));

            // Se o desejado é obter o peso...
            if( op == EXT_PESO )
                str = extPesoPrecoTotal(str, EXT_PESO, true);
            else
            // Se o desejado é obter o preço...
            if( op == EXT_PRECO )
                str = extPesoPrecoTotal(str, EXT_PRECO, false);
            else if( op == EXT_TOTAL )
                str = extPesoPrecoTotal(str, EXT_TOTAL, false);
            else // Se o desejado é obter a tara...
                str = extTara(str);
            dados.append(str).append('|');
        }

        // Restaura o tempo de espera por uma resposta
        setContinuousReadTime(oldContRTime);

        return Utilidades.truncate(dados.toString(), dados.toString().length()-1);
    }

    /**
     * Method setConfigSerial Sets a configuração da conexão serial.
     *
     * @param config Configuração da conexão serial.
     */
    private void setConfigSerial( Balanca.Config config)
    {
        configSerial = config;
    }

    /**
     * Method setModeloBalanca Sets o modelo da balança.
     *
     * @param modelo Modelo da balança.
     */
    private void setModeloBalanca( Balanca.ModeloBalanca modelo )
    {
        modeloBalanca = modelo;
    }

    private void setProtocoloComunicacao(Balanca.ProtocoloComunicacao protocolo)
    {
        protocoloComunicacao = protocolo;
    }

    /**
     * Method tararZerarLigarDesligar - Enviar comando para tarar, zerar ou para
     * ligar/desligar o display.
     *
     * @param comando Comando a ser enviado a balança.
     * @param size quantidade de dados existentes em comando.
     *
     * @return int
     *
     */
    private int tararZerarLigarDesligar(byte[] comando, int size)
    {
        // Order of checks decides the code: -794 without a model comes before -4 without a
        // connection.
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;
        else
        if(con.getTipoConexao() == Comm.TipoConexao.SemConexao)
            return -4;

        switch ( getProtocoloComunicacao()){
            case Protocolo0        :
            case Protocolo1        :
            case Protocolo2        :
            case Protocolo4        :
            case Protocolo3        :
            case Protocolo5        : return -823;
            // Only Protocolo7 accepts tare, zero and display commands. A positive byte count from
            // escrever becomes 0; any other result is passed back as is.
            case Protocolo7        :
                int ret;
                ret = con.escrever( comando, size );
                return (ret > 0)?0:ret;
            // Reached with SemProtocolo.
            default                : return -805;
        }
    }

    /**
     * Method abrir - Abre uma conexão serial com a balança.
     *
     * @param baudrate Valor em bps.
     * @param length Tamanho dos caracteres.
     * @param parity 'E'/'e' para paridade par, 'O'/'o' para paridade ímpar
     *             ou 'N'/'n' para nenhuma paridade.
     * @param stopbits Quantidade de bits de parada.
     *
     * @return int
     *
     */
    @Override
    public int abrir(int baudrate, int length, char parity, int stopbits)
    {
        int paridade;

        Balanca balanca;

        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;

        // Lowercase and uppercase letters map to the same parity value; any other character fails
        // with -817 before the model's lists are checked.
        switch(parity)
        {
            case 'e'      :
            case 'E'      : paridade = Balanca.ConfigAltValues.EvenParity.valor;
                break;
            case 'o'      :
            case 'O'      : paridade = Balanca.ConfigAltValues.OddParity.valor;
                break;
            case 'n'      :
            case 'N'      : paridade = Balanca.ConfigAltValues.NoParity.valor;
                break;
            default       : return -817;
        }

        // Obtém as configurações suportadas pelo modelo da balança.
        balanca = balancas.getBalanca(getModeloBalanca());

        // Checa se o baudrate passado é válido
        if(!balanca.getBaudrates().contains(baudrate))
            return -811;

        // Checa se o tamanho passado é válido
        if(!balanca.getLengths().contains(length))
            return -812;

        // Checa se o tipo de paridade passado é válido
        if( !balanca.getParities().contains(paridade) )
            return -813;

        // Checa se o número de stopbits passado é válido
        if( !balanca.getStopbits().contains(stopbits) )
            return -814;

        // Checa se a configuração passada é válida para a balança
        if( !checkSerialConfig(new Balanca.Config(baudrate,length,paridade,stopbits)))
            return -819;

        // Checa se a configuração passada é válida para o protoclo de comunicação
        if( !checkSerialConfigProtocol(new Balanca.Config(baudrate,length,paridade,stopbits),
                                  getProtocoloComunicacao()) )
            return -820;

        // Abre a conexão serial.
        int ret;
        // The connection receives the parity as the original character, while the stored config
        // keeps the ConfigAltValues number.
        ret = con.abrir(baudrate, length, parity, stopbits);

        // Se a conexão foi aberta com sucesso, guarda a nova configuração utilizada.
        if(ret == 0)
            setConfigSerial(new Balanca.Config(baudrate,length,paridade,stopbits));

        return ret;
    }

    @Override
    public int abrir(String porta, int estado) {
        // Neither this overload nor abrir(int) checks serial parameters or updates configSerial.
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;
        int ret;
        ret = con.abrir(porta,estado);
        return ret;
    }

    @Override
    public int abrir( int id)
    {
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;
        int ret;
        ret = con.abrir( id);
        return ret;
    }

    @Override
    public int configurarModeloBalanca(int modelo)
    {
        int ret       ;

        // Verifica se a conexão foi aberta
        if(con.getTipoConexao() != Comm.TipoConexao.SemConexao) return -791;

        // Codes 0..3 map to DP3005, SA110, DPSC and DP30CK. Choosing the model already set gives
        // -792 and leaves the protocol unchanged.
        switch (modelo){
            case 0:
                if(getModeloBalanca() == Balanca.ModeloBalanca.DP3005) ret = -792;
                else{ setModeloBalanca(Balanca.ModeloBalanca.DP3005);
                        ret = 0;}
                break;
            case 1:
                if(getModeloBalanca() == Balanca.ModeloBalanca.SA110) ret = -792;
                else{ setModeloBalanca(Balanca.ModeloBalanca.SA110);
                    ret = 0;}
                break;
            case 2:
                if(getModeloBalanca() == Balanca.ModeloBalanca.DPSC) ret = -792;
                else{ setModeloBalanca(Balanca.ModeloBalanca.DPSC);
                    ret = 0;}
                break;
            case 3:
                if(getModeloBalanca() == Balanca.ModeloBalanca.DP30CK) ret = -792;
                else{ setModeloBalanca(Balanca.ModeloBalanca.DP30CK);
                    ret = 0;}
                break;
            default: return -793;
        }

        // Zera protocolo de comunicação da balança, pois ele deve ser definido novamente
        if(ret == 0) setProtocoloComunicacao(Balanca.ProtocoloComunicacao.SemProtocolo);

        // Retorna se a operação foi bem sucedida.
        return ret;
    }

    @Override
    public int configurarProtocoloComunicacao(int protocolo)
    {
        Balanca.ProtocoloComunicacao protocoloAux;
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;

        // Checa qual protocolo de comunicação será definido.
        switch (protocolo){
            case 0: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo0; break;
            case 1: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo1; break;
            case 2: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo2; break;
            case 3: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo3; break;
            case 4: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo4; break;
            case 5: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo5; break;
            case 7: protocoloAux = Balanca.ProtocoloComunicacao.Protocolo7; break;
            default: return -801;
        }

        // Define o protocolo se for diferente do atual
        if(protocoloAux == getProtocoloComunicacao())
            return -802;

        // Verifica se o protocolo escolhido é suportado pelo modelo utilizado
        if(!balancas.getBalanca(getModeloBalanca()).getProtocolos().contains(protocoloAux))
            return  -803;

        // Atualiza o protocolo de comunicação na biblioteca
        // Se houver alguma configuração da comunicação serial que seja incompatível
        // com o protocolo escolhido retorna erro
        if(checkSerialConfigProtocol(getConfigSerial(), protocoloAux))
            setProtocoloComunicacao(protocoloAux);
        else
            return  -804;
        return 0;
    }

    @Override
    public int directIO( byte[] cbuff, int de, byte[] buffer, int size, boolean del )
    {
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;

        return con.directIO(cbuff, de, buffer, size, del);
    }

    @Override
    public int fechar()
    {
        int ret;
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return -794;

        // The stored serial config is cleared whatever fechar returns.
        ret = con.fechar();

        // Zera as configurações da conexão serial
        setConfigSerial(new Balanca.Config(Balanca.ConfigAltValues.Nenhum.valor,
                Balanca.ConfigAltValues.Nenhum.valor,
                Balanca.ConfigAltValues.Nenhum.valor,
                Balanca.ConfigAltValues.Nenhum.valor ));

        return ret;
    }

    @Override
    public int getContinuousReadTime()
    {   return con.getContinuousReadTime();   }

    @Override
    public String lerPeso(int qtd)
    {
        // Checa se o valor do parâmetro qtd é válido.
        if(qtd < 1) return Integer.toString(-821);

        // Se não houver balança definida
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return Integer.toString(-794);

        // Se não houver conexão aberta
        if(con.getTipoConexao() == Comm.TipoConexao.SemConexao)
            return Integer.toString(-4);

        // Demand protocols send one request per reading. Continuous protocols (3 and 5) read
        // whatever the scale is streaming, and qtd is not used.
        switch (getProtocoloComunicacao()){
            case Protocolo0        :
            case Protocolo1        :
            case Protocolo2        :
            case Protocolo4        :
            case Protocolo7        :
                return lerDemanda(qtd, EXT_PESO);
            case Protocolo3        :
            case Protocolo5        :
                return lerContinuo( EXT_PESO );
            default                : return Integer.toString(-805);
        }
    }

    @Override
    public String lerPreco(int qtd)
    {
        // Checa se o valor do parâmetro qtd é válido.
        if(qtd < 1) return Integer.toString(-821);

        // Se não houver balança definida
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return Integer.toString(-794);

        // Se não houver conexão aberta
        if(con.getTipoConexao() == Comm.TipoConexao.SemConexao)
            return Integer.toString(-4);

        // Price is readable only with Protocolo4 (on demand) and Protocolo5 (continuous).
        switch (getProtocoloComunicacao()){
            case Protocolo0        :
            case Protocolo1        :
            case Protocolo2        :
            case Protocolo7        :
            case Protocolo3        :
                return Integer.toString(-823);
            case Protocolo4        :
                return lerDemanda(qtd, EXT_PRECO);
            case Protocolo5        :
                return lerContinuo( EXT_PRECO);
            default                : return Integer.toString(-805);
        }
    }

    @Override
    public String lerTara()
    {
        // Se não houver balança definida
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return Integer.toString(-794);

        // Se não houver conexão aberta
        if(con.getTipoConexao() == Comm.TipoConexao.SemConexao)
            return Integer.toString(-4);

        // Tare is readable only with Protocolo1 on models other than DP3005 (-822), and always as
        // a single reading.
        switch (getProtocoloComunicacao()){
            case Protocolo0        :
            case Protocolo2        :
            case Protocolo4        :
            case Protocolo7        :
            case Protocolo3        :
            case Protocolo5        :
                return Integer.toString(-823);
            case Protocolo1        :
                // Verifica se o modelo da balança é DP3005.
                if(getModeloBalanca() == Balanca.ModeloBalanca.DP3005)
                    return Integer.toString(-822);
                else
                    return lerDemanda(1,EXT_TARA);

            default        :  return Integer.toString(-805);
        }
    }

    @Override
    public String lerTotal(double preco)
    {
        String ret;

        // The price is converted to cents first, rounded to the nearest cent (19.90 * 100 is
        // 1989.99... as a double), so the range check accepts 0..9999.99. The value in cents is
        // also what enviarPreco sends.
        preco = Math.round(preco * 100);
        // Checa se o valor do parâmetro preco é válido.
        if(preco < 0 || preco > 999999) return Integer.toString(-824);

        // Se não houver balança definida
        if(getModeloBalanca() == Balanca.ModeloBalanca.SemBalanca)
            return Integer.toString(-794);

        // Se não houver conexão aberta
        if(con.getTipoConexao() == Comm.TipoConexao.SemConexao)
            return Integer.toString(-4);

        // For these protocols the scale does not compute the total. One weight is read and
        // multiplied here.
        switch (getProtocoloComunicacao()){
            case Protocolo0        :
            case Protocolo1        :
            case Protocolo2        :
            case Protocolo7        :
            case Protocolo3        :
            {
                boolean isNumeric = false;
                double peso = 0;
                String strPeso;
                // Only the first weight is used. An error from lerPeso such as "-4" parses as a
                // negative number and ends up as -825.
                strPeso = (lerPeso(1).split("\\|",-1))[0];
                // The comma is replaced because parseDouble only accepts '.' as the decimal
                // separator.
                strPeso = strPeso.replace(',','.');

                try                      // Converte o peso lido para número
                {   peso = Double.parseDouble(strPeso);
                    isNumeric = true;
                }
                catch (NullPointerException e)
                { e.printStackTrace();
                }
                catch (NumberFormatException e)
                { e.printStackTrace();
                }

                if(isNumeric == false || peso < 0)
                    return Integer.toString(-825);

                // Para modelos de balanças que possuem o protoclo de comunicação 0 ou 2,
                // peso em gramas.
                if(getProtocoloComunicacao() == Balanca.ProtocoloComunicacao.Protocolo0 ||
                        getProtocoloComunicacao() == Balanca.ProtocoloComunicacao.Protocolo2)
                    peso = peso/1000;

                // Undoes the earlier *100 so the total is in currency units.
                preco /= 100;
                // String.format uses the default locale, so the decimal separator in the result
                // may be a comma.
                ret = String.format("%.2f",(preco*peso));
            }
            return ret;
            // The price is sent to the scale first and the total is read only if the write
            // succeeded; otherwise -826 is returned.
            case Protocolo4        :
                // Verifica se o modelo da balança é DP3005
                if(getModeloBalanca() == Balanca.ModeloBalanca.DP3005)
                    return Integer.toString(-822);
                else
                if(enviarPreco(preco))
                    return lerDemanda(1,EXT_TOTAL);
                return Integer.toString(-826);

            case Protocolo5        :
                // Verifica se o modelo da balança é DP3005
                if(getModeloBalanca() == Balanca.ModeloBalanca.DP3005)
                    return Integer.toString(-822);
                else
                if(enviarPreco(preco))
                    return lerContinuo(EXT_TOTAL);

                return Integer.toString(-826);

        }
        // Reached with SemProtocolo.
        return Integer.toString(-805);
    }

    /**
     * Display on/off is a one-byte command and, like tare and zero, only works with Protocolo7.
     */
    @Override
    public int ligarDesligarDisplay()
    {   return tararZerarLigarDesligar(new byte[]{ONOFF},1);   }

    @Override
    public int obterModeloBalanca()
    {   return getModeloBalanca().valor;   }

    @Override
    public int obterProtocoloComunicacao()
    {   return getProtocoloComunicacao().valor;   }

    @Override
    public int obterTipoConexao()
    {
        return con.getTipoConexao().valor;
    }

    public void setContext( Context context )
    {
        con.setContext( context );
    }

    /**
     * Method setContinuousReadTime - Define em milisegundos o tempo que se deve
     * aguardar por uma resposta no modo contínuo (peso, preço ou total).
     *
     * @param milisecond tempo de espera.
     */
    @Override
    public void setContinuousReadTime(int milisecond)
    {
        // lerDemanda overrides this value while it runs and then restores it.
        con.setContinuousReadTime(milisecond);
    }

    @Override
    public int tararBalanca()
    {   return tararZerarLigarDesligar(new byte[]{TARAR},1);   }

    @Override
    public int zerarBalanca()
    {   return tararZerarLigarDesligar(new byte[]{ZERAR},1);   }
}
