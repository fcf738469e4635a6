package com.altania.e1.Impressora.EHTML;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.altania.e1.Impressora.EHTML.TagsEHTML.TagsController;
import com.altania.e1.Impressora.Utilidades.ESCPOS;
import com.altania.e1.Impressora.Utilidades.Utilidades;
import com.altania.e1.Impressora.XML.ImplementacaoOBJXML;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Classe responsável por concentrar os comandos EHTML e converter ESCPOS em puro texto
 */
public class ComandosEHTML {

    private static final String TAG = "ComandosEHTML";
    private ImplementacaoOBJXML xml = null;
    private Boolean isBarcode;
    private Boolean isQRCode;
    private Boolean isImage;
    private Boolean isController;

    // Seção de variáveis - Barcode
    private Integer BARCODE_TIPO;
    private String BARCODE_HRI;
    private String BARCODE_ALTURA;
    private String BARCODE_LARGURA;
    private String BARCODE_DADOS;

    // Seção de variáveis - Image
    private String IMAGE_BITMAP;

    // Seção de variáveis - QRCode
    private String QRCODE_TAMANHO;
    private String QRCODE_CORRECAO;
    private String QRCODE_DADOS;

    /**
     * Define os método e parâmetros do código de barras
     * @param barcode Código de barras
     */
    private void definirBarcode(String barcode)
    {
        // Inicializando variáveis
        String TAG;

        // Selecionar o tipo de código de barras conforme a tag presente
        if(barcode.contains(TagsEHTML.UPCA_OPEN)) { BARCODE_TIPO = 0; TAG = "upc-a"; }
        else if(barcode.contains(TagsEHTML.UPCE_OPEN)) { BARCODE_TIPO = 1; TAG = "upc-e"; }
        else if(barcode.contains(TagsEHTML.EAN13_OPEN)) { BARCODE_TIPO = 2; TAG = "ean13"; }
        else if(barcode.contains(TagsEHTML.EAN8_OPEN)) { BARCODE_TIPO = 3; TAG = "ean8"; }
        else if(barcode.contains(TagsEHTML.CODE39_OPEN)) { BARCODE_TIPO = 4; TAG = "code39"; }
        else if(barcode.contains(TagsEHTML.ITF_OPEN)) { BARCODE_TIPO = 5; TAG = "itf"; }
        else if(barcode.contains(TagsEHTML.CODEBAR_OPEN)) { BARCODE_TIPO = 6; TAG = "codebar"; }
        else if(barcode.contains(TagsEHTML.CODE93_OPEN)) { BARCODE_TIPO = 7; TAG = "code93"; }
        else if(barcode.contains(TagsEHTML.CODE128_OPEN)) { BARCODE_TIPO = 8; TAG = "code128"; }
        else { BARCODE_TIPO = -99; TAG = "desconhecido"; }

        // Atribuir XPath's conforme o Barcode escolhido
        this.BARCODE_DADOS = TAG + "|txt";
        this.BARCODE_HRI = TAG + "|hri";
        this.BARCODE_ALTURA = TAG + "|hx";
        this.BARCODE_LARGURA = TAG + "|wx";
    }

    /**
     * Define o XPath do elemento Bitmap
     */
    private void definirImage()
    {
        // Selecionar o conteúdo da tag bitmap
        this.IMAGE_BITMAP = "bitmap";
    }

    /**
     * Define XPath's para o QR CODE
     */
    private void definirQRCode()
    {
        // Definir Dados
        this.QRCODE_DADOS = "qrcode|txt";

        // Tamanho do Módulo
        this.QRCODE_TAMANHO = "qrcode|lmodulo";

        // Nível de correção
        this.QRCODE_CORRECAO = "qrcode|correcao";

    }

    /**
     * Método responsável por tratar o acionamento da gaveta
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarAcionamentoGaveta(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do comando de abertura de gaveta.
        if(comandoEHTML.contains(TagsController.ACIONA_GAVETA.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_GAVETA_OPEN.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_GAVETA_CLOSE.getTag()))
        {
            retorno = comandoEHTML.replaceAll(TagsController.ACIONA_GAVETA.getTag(),
                    new String(ESCPOS.ABRE_GAVETA_ALTANIA))
                    .replaceAll(TagsController.ACIONA_GAVETA_OPEN.getTag(),
                    new String(ESCPOS.ABRE_GAVETA_ALTANIA))
                            .replaceAll(TagsController.ACIONA_GAVETA_CLOSE.getTag(), "");
        }

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o acionamento da guilhotina
     * @param comandoEHTML Comando E-HTML
     * @param total  Valor booleano que define se o corte será total ou parcial
     * @return Comando ESCPOS em texto
     */
    private String tratarAcionamentoGuilhotinha(String comandoEHTML, boolean total)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possiveis terminações do comando de acionamento da guilhotina,
        // Verifica ainda o tipo de acionamento, parcial (P) ou total (T)!
        if(comandoEHTML.contains(TagsController.ACIONA_GUILHOTINA.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_GUILHOTINA_OPEN.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_GUILHOTINA_CLOSE.getTag()))
        {
            retorno = total ? comandoEHTML.replaceAll(TagsController.ACIONA_GUILHOTINA.getTag(),
                    new String(ESCPOS.CORTE_TOTAL))
                    .replaceAll(TagsController.ACIONA_GUILHOTINA_OPEN.getTag(),
                    new String(ESCPOS.CORTE_TOTAL))
                            .replaceAll(TagsController.ACIONA_GUILHOTINA_CLOSE.getTag(), "") :
                            comandoEHTML.replaceAll(TagsController.ACIONA_GUILHOTINA.getTag(),
                                    new String(ESCPOS.CORTE_PARCIAL))
                                    .replaceAll(TagsController.ACIONA_GUILHOTINA_OPEN.getTag(),
                                    new String(ESCPOS.CORTE_PARCIAL))
                                            .replaceAll(TagsController.ACIONA_GUILHOTINA_CLOSE.getTag(), "");
        }

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o acionamento do sinal sonoro
     * @param comandoEHTML Comando E-HTML
     * @param numeroSonoro Número na qual o dispositivo emitirá o sinal sonoro, equivalendo aos ciclos
     * @return Comando ESCPOS em texto
     */
    private String tratarAcionamentoSinalSonoro(String comandoEHTML, int numeroSonoro)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possiveis terminações do comando de acionamento do sinal sonoro
        if(comandoEHTML.contains(TagsController.ACIONA_SINAL_SONORO.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_SINAL_SONORO_OPEN.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_SINAL_SONORO_CLOSE.getTag()))
        {
            retorno = new String(ESCPOS.SINAL_SONORO) +
                    (new String(new byte[] {(byte) numeroSonoro, 10, 10}));
        }

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o alinhamento à direita
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarAlinhamentoDireita(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do alinhamento à direita a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.ALINHAR_DIR_OPEN) &&
                comandoEHTML.contains(TagsEHTML.ALINHAR_DIR_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.ALINHAR_DIR_OPEN, new String(ESCPOS.JUSTIFICATIVA_DIREITA))
                    .replaceAll(TagsEHTML.ALINHAR_DIR_CLOSE, new String(ESCPOS.SALTAR_LINHA));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o alinhamento à esquerda
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarAlinhamentoEsquerda(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do alinhamento à esquerda a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.ALINHAR_ESQ_OPEN) &&
                comandoEHTML.contains(TagsEHTML.ALINHAR_ESQ_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.ALINHAR_ESQ_OPEN, new String(ESCPOS.JUSTIFICATIVA_ESQUERDA))
                    .replaceAll(TagsEHTML.ALINHAR_ESQ_CLOSE, new String(ESCPOS.SALTAR_LINHA));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o alinhamento centralizado
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarCentralizado(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do alinhamento centralizado a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.CENTRALIZADO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.CENTRALIZADO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.CENTRALIZADO_OPEN, new String(ESCPOS.JUSTIFICATIVA_CENTRO))
                    .replaceAll(TagsEHTML.CENTRALIZADO_CLOSE, new String(ESCPOS.SALTAR_LINHA));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o texto em condensado
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarCondensado(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do texto condensado a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.CONDENSADO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.CONDENSADO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.CONDENSADO_OPEN, new String(ESCPOS.MINIFONT))
                    .replaceAll(TagsEHTML.CONDENSADO_CLOSE, new String(ESCPOS.CANC_MINIFONT));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o texto em dupla altura
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarDuplaAltura(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações da dupla altura a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.DUPLA_ALT_OPEN) &&
                comandoEHTML.contains(TagsEHTML.DUPLA_ALT_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.DUPLA_ALT_OPEN, new String(ESCPOS.TAMANHO_TEXTO)
                    + new String(new byte[]{0x01}))
                    .replaceAll(TagsEHTML.DUPLA_ALT_CLOSE, new String(ESCPOS.TAMANHO_TEXTO)
                            + new String(new byte[]{0x00}));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o texto em expandido
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarExpandido(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do texto expandido a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.EXPANDIDO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.EXPANDIDO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.EXPANDIDO_OPEN, new String(ESCPOS.EXPANDIDO_HABILITAR))
                    .replaceAll(TagsEHTML.EXPANDIDO_CLOSE, new String(ESCPOS.EXPANDIDO_DESABILITAR));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o texto em modo inverso
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarModoInverso(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do modo inverso a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.MODO_INVERSO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.MODO_INVERSO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.MODO_INVERSO_OPEN, new String(ESCPOS.MODO_INVERSO))
                    .replaceAll(TagsEHTML.MODO_INVERSO_CLOSE, new String(ESCPOS.DESABILITA_INVERSO));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o texto em negrito
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarNegrito(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações da tag de negrito a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.NEGRITO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.NEGRITO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.NEGRITO_OPEN, new String(ESCPOS.NEGRITO))
                    .replaceAll(TagsEHTML.NEGRITO_CLOSE, new String(ESCPOS.CANC_NEGRITO));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o comando de salto de linha
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarSaltarLinha(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do salto de linha a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.SALTAR_LINHA) ||
                comandoEHTML.contains(TagsEHTML.SALTAR_LINHA_BR) ||
                comandoEHTML.contains(TagsEHTML.SALTAR_LINHA_OPEN) ||
                comandoEHTML.contains(TagsEHTML.SALTAR_LINHA_BR_OPEN))
            retorno = comandoEHTML.replaceAll(TagsEHTML.SALTAR_LINHA, new String(ESCPOS.SALTAR_LINHA))
                    .replaceAll(TagsEHTML.SALTAR_LINHA_OPEN, new String(ESCPOS.SALTAR_LINHA))
                    .replaceAll(TagsEHTML.SALTAR_LINHA_CLOSE, "")
                    .replaceAll(TagsEHTML.SALTAR_LINHA_BR, new String(ESCPOS.SALTAR_LINHA))
                    .replaceAll(TagsEHTML.SALTAR_LINHA_BR_OPEN, new String(ESCPOS.SALTAR_LINHA))
                    .replaceAll(TagsEHTML.SALTAR_LINHA_BR_CLOSE, "");

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o salto de linhas
     * @param comandoEHTML Comando E-HTML
     * @param saltos       Número de linhas que deverá avançar
     * @return Comando ESCPOS em texto
     */
    private String tratarSaltoNLinhas(String comandoEHTML, int saltos)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do salto de linha a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsController.SALTO_N_LINHAS_OPEN.getTag()) ||
                comandoEHTML.contains(TagsController.SALTO_N_LINHAS_CLOSE.getTag()))
        {
            // Inicializando comando de avanço de linha
            retorno = "";

            // Loop para tratar o número de linhas a avançar
            for(int n = 0; n < saltos; ++n)
                retorno = retorno + new String(ESCPOS.AVANCA_PAPEL);
        }

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o separador
     * @param comandoEHTML Comando E-HTML
     * @param separador    Caracter ou string que deve ser repetido para realizar o separador
     * @param quantidade   Número de quantidade de caracteres do separador
     * @return Comando ESCPOS em texto
     */
    private String tratarSeparador(String comandoEHTML, String separador, int quantidade)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações do tratar separador a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsController.ACIONA_SEPARADOR_OPEN.getTag()) ||
                comandoEHTML.contains(TagsController.ACIONA_SEPARADOR_CLOSE.getTag()))
        {
            // Inicializando variável
            retorno = separador;

            // Loop para repetir o separador
            for(int n = 0; n < quantidade; ++n)
            {
                // Duplicar caracteres
                retorno = retorno + separador;

                // Controle para evitar extrapolar a capacidade de caracteres da linha
                if (retorno.length() >= quantidade)
                    break;
            }
        }

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por tratar o texto sublinhado
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarSublinhado(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações da tag de sublinhado a fim de tratar adequadamente
        if(comandoEHTML.contains(TagsEHTML.SUBLINHADO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.SUBLINHADO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.SUBLINHADO_OPEN, new String(ESCPOS.SUBLINHADO_HABILITAR))
                    .replaceAll(TagsEHTML.SUBLINHADO_CLOSE, new String(ESCPOS.SUBLINHADO_DESABILITAR));

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável pela remoção das tags de texto
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    private String tratarTexto(String comandoEHTML)
    {
        // Inicializando variável que armazenará a String convertida
        String retorno = null;

        // Verifica as possíveis terminações da tag de texto a fim de tratar adequadamente
        if (comandoEHTML.contains(TagsEHTML.TEXTO_OPEN) &&
                comandoEHTML.contains(TagsEHTML.TEXTO_CLOSE))
            retorno = comandoEHTML.replaceAll(TagsEHTML.TEXTO_OPEN, "")
                    .replaceAll(TagsEHTML.TEXTO_CLOSE, "");

        // Retonar valor caso não contenha a tag no comando
        return retorno != null ? retorno : comandoEHTML;
    }

    /**
     * Método responsável por verificar TAGS HTML por sua vez converter para ESCPOS
     * @param comandoEHTML Comando E-HTML
     * @return Comando ESCPOS em texto
     */
    public String tratarTagsHTML(String comandoEHTML)
    {
        // Não é necessário verificar se a String é nula, pois todas conteplam exatamente o retono do método chamado!

        // Retornar String convertida ao comando!
        return
                // Alinhar Direita
                tratarAlinhamentoDireita(   // Centralizado
                        tratarCentralizado(   // Alinhar Esquerda
                                tratarAlinhamentoEsquerda(   // Saltar Linha
                                        tratarSaltarLinha(   // Dupla Altura (Todos)
                                                tratarDuplaAltura(   // Expandido
                                                        tratarExpandido(   // Condensado (MiniFont)
                                                                tratarCondensado(   // Modo Inverso (Negativo)
                                                                        tratarModoInverso(   // Sublinhado
                                                                                tratarSublinhado(   // Negrito
                                                                                        tratarNegrito(   // Texto válido!
                                                                                                tratarTexto(comandoEHTML)))))))))));
    }

    /**
     * Método responsável por verificar e validar Tags de Controle
     * @param comandoEHTML  Comando E-HTML
     * @param tamanhoGuilhotina Deve ser equivalente ao do modelo de papel da impressora!
     * @return Comando ESCPOS em texto
     */
    public String tratarTagsController(String comandoEHTML, int tamanhoGuilhotina)
    {
        // Carregar o parse de dados
        xml = new ImplementacaoOBJXML(comandoEHTML.getBytes());

        // Tratamento durante Acionamento da Guilhotina
        comandoEHTML = tratarAcionamentoGuilhotinha(comandoEHTML,
                xml.getValue("gui").contains("T"));

        // Tratamento durante Acionamento da Gaveta
        comandoEHTML = tratarAcionamentoGaveta(comandoEHTML);

        // Tratamento durante Acionamento do Sinal Sonoro
        String sonoro = xml.getValue("sn");
        String saltos = xml.getValue("sl");
        int nsonoro = 0, nsaltos = 0;

        // Verificar se valor é válido!
        if(!sonoro.isEmpty()) { try {
            nsonoro = Integer.parseInt(sonoro); } catch(Exception e) { e.printStackTrace(); } }

        // Verificar sinal sonoro a ser aplicado
        comandoEHTML = tratarAcionamentoSinalSonoro(comandoEHTML, nsonoro);

        // Verificar se valor é válido!
        if(!saltos.isEmpty()) { try {
            nsaltos = Integer.parseInt(saltos); } catch(Exception e) { e.printStackTrace(); } }

        // Tratamento durante o salto de multiplas linhas
        comandoEHTML = tratarSaltoNLinhas(comandoEHTML, nsaltos);

        // Tratamento durante acionamento do separador
        comandoEHTML = tratarSeparador(comandoEHTML, xml.getValue("sep"),
                tamanhoGuilhotina);

        return comandoEHTML;
    }

    /**
     * Método responsável por verificar presença de controladores de impressora
     * @param comandoEHTML Comando E-HTML
     */
    private void verificaTagsControle(String comandoEHTML)
    {
        // Valor booleano que indica se o comando contém tags de controle
        isController = false;

        // Verificar se contêm quaisquer caso de Tags de Controle
        for(TagsController tag : TagsController.values())
        {
            if(comandoEHTML.contains(tag.getTag()))
            { isController = true; break; }
        }
    }

    /**
     * Método responsável por verificar e definir os parâmetros do código de barras
     * @param comandoEHTML Comando E-HTML
     */
    private void verificarBarcode(String comandoEHTML)
    {
        // Verificar se contém código de barras válido;
        this.isBarcode =
                comandoEHTML.contains(TagsEHTML.UPCA_OPEN) ||
                comandoEHTML.contains(TagsEHTML.UPCE_OPEN) ||
                comandoEHTML.contains(TagsEHTML.EAN8_OPEN) ||
                comandoEHTML.contains(TagsEHTML.EAN13_OPEN) ||
                comandoEHTML.contains(TagsEHTML.CODE39_OPEN) ||
                comandoEHTML.contains(TagsEHTML.ITF_OPEN) ||
                comandoEHTML.contains(TagsEHTML.CODEBAR_OPEN) ||
                comandoEHTML.contains(TagsEHTML.CODE93_OPEN) ||
                comandoEHTML.contains(TagsEHTML.CODE128_OPEN);

        // Verifica método de código de barras requisitado
        if(this.isBarcode) { this.definirBarcode(comandoEHTML); }
    }

    /**
     * Método responsável por iniciar chamadas do Parse!
     * @param comandoEHTML Comando E-HTML
     */
    private void verificarFuncao(String comandoEHTML)
    {
        // Chamar verificador de QRCode
        this.verificarQRCode(comandoEHTML);

        // Chamar verificador de Barcode
        this.verificarBarcode(comandoEHTML);

        // Chamar verificador de Bitmap
        this.verificarImage(comandoEHTML);

        // Chamar verificador de Controllers
        this.verificaTagsControle(comandoEHTML);
    }

    /**
     * Método responsável por verificar um Bitmap
     * @param comandoEHTML Comando E-HTML
     */
    private void verificarImage(String comandoEHTML)
    {
        // Verificar se existe Bitmap
        this.isImage = comandoEHTML.contains(TagsEHTML.BITMAP_OPEN);

        // Verifica método de Image Bitmap requisitado
        if(this.isImage) { this.definirImage(); }
    }

    /**
     * Método responsável por validar conteúdo do QR Code
     * @param comandoEHTML Comando E-HTML
     */
    private void verificarQRCode(String comandoEHTML)
    {
        // Verificar se contém QR Code válido
        this.isQRCode = comandoEHTML.contains(TagsEHTML.QRCODE_OPEN);

        // Verifica método de QR Code requisitado
        if(this.isQRCode) { this.definirQRCode(); }
    }

    /**
     * Método que retornará a altura do Código de Barras
     * @return Valor da Altura do Código de Barras
     */
    public Integer getAlturaBarcode()
    {
        // Retornar valor
        return Integer.parseInt(this.xml.getValue(this.BARCODE_ALTURA));
    }

    /**
     * Método que retornará o valor da imagem
     * @return Bitmap selecionado
     */
    public Bitmap getBitmap()
    {
        // Revelar e decodificar Base64
        byte[] imageEncoded = Utilidades.decodeBase64(this.xml.getValue(this.IMAGE_BITMAP));

        // Retornar Bitmap
        return BitmapFactory.decodeByteArray(imageEncoded, 0, imageEncoded.length);
    }

    /**
     * Método que retornará o nível de correção do QR Code
     * @return Valor da correção
     */
    public Integer getCorrecaoQRCode()
    {
        // Retornar valor
        return Integer.parseInt(this.xml.getValue(this.QRCODE_CORRECAO));
    }

    /**
     * Método que retornará os dados sobre o código de barras
     * @return O conteúdo do código de barra
     */
    public String getDadosBarcode()
    {
        // Retornar valor
        return this.xml.getValue(this.BARCODE_DADOS);
    }

    /**
     * Método que retornará os dados sobre o QR Code
     * @return O conteúdo do QR Code
     */
    public String getDadosQRCode()
    {
        // Retornar valor
        return this.xml.getValue(this.QRCODE_DADOS);
    }

    /**
     * Método que retornará o tipo de HRI do Código de Barras
     * @return Tipo do HRI
     */
    public Integer getHriBarcode()
    {
        // Retornar valor
        return Integer.parseInt(this.xml.getValue(this.BARCODE_HRI));
    }

    /**
     * Método que retornará a largura sobre o código de barras
     * @return A largura do código de barra
     */
    public Integer getLarguraBarcode()
    {
        // Retornar valor
        return Integer.parseInt(this.xml.getValue(this.BARCODE_LARGURA));
    }

    /**
     * Método que retornará o tamanho em XxX do QR Code
     * @return O tamanho do QR Code
     */
    public Integer getTamanhoQRCode()
    {
        // Retornar valor
        return Integer.parseInt(this.xml.getValue(this.QRCODE_TAMANHO));
    }

    /**
     * Método que retornará o método do código de barras a ser criado
     * @return Tipo do código de barras
     */
    public Integer getTipoBarcode() { return this.BARCODE_TIPO; }

    /**
     * Método que iniciará formatação do XML via String
     * @param comandoEHTML Texto formatado em e-HTML
     */
    public void iniciarFuncao(String comandoEHTML)
    {
        // Inicializando o Parse de objetos
        this.xml = new ImplementacaoOBJXML(comandoEHTML.getBytes());

        // Chamar rotina de inicialização
        this.verificarFuncao(comandoEHTML);
    }

    /**
     * Método que retornará a confirmação de existência do código de barras
     * @return Verdadeiro caso seja um código de barras
     */
    public Boolean isBarCode() { return this.isBarcode; }

    /**
     * Método de verificação das tags de controle
     * @return Verdadeiro se for tag de controle
     */
    public boolean isController() { return this.isController; }

    /**
     * Método que retornará o a confirmação de existência do Bitmap
     * @return Verdadeiro se existir o Bitmap
     */
    public Boolean isImage() { return this.isImage; }

    /**
     * Método que retornará o a confirmação de existência do QR Code
     * @return Verdadeiro se existir o QR Code
     */
    public Boolean isQRCode() { return this.isQRCode; }

    /**
     * Método que retornará o a confirmação de existência do texto
     * @param comandoEHTML Tags de ESCPOS HTML
     * @return Verdadeiro se existir o texto
     */
    public Boolean isText(String comandoEHTML) {
        return comandoEHTML.contains(TagsEHTML.TEXTO_OPEN) ||
                comandoEHTML.contains(TagsEHTML.SALTAR_LINHA_BR) ||
                comandoEHTML.contains(TagsEHTML.SALTAR_LINHA); }

    /**
     * Método que retornará a lista de comandos
     * @param comandoEHTML Texto que representa o XML
     * @return Lista com elementos E-HTML
     * @throws IOException Exception de inputOuput
     * @throws ParserConfigurationException Parâmetros de Conffguração do XML
     * @throws TransformerException Não possui transformador
     * @throws SAXException Exceptions gerais
     */
    public List<String> obtemElementosEHtml(String comandoEHTML) throws
            IOException, ParserConfigurationException, TransformerException, SAXException
    {
        // Array com os comandos
        List<String> comandos = new ArrayList<>();

        // Adicionar o elemento raiz caso não esteja presente
        if(!comandoEHTML.startsWith(TagsEHTML.ROOT_ELEMENT_OPEN) &&
                !comandoEHTML.endsWith((TagsEHTML.ROOT_ELEMENT_CLOSE)))
            comandoEHTML = TagsEHTML.ROOT_ELEMENT_OPEN + comandoEHTML + TagsEHTML.ROOT_ELEMENT_CLOSE;

        // Inicializando variável XML Document
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().
                parse(new InputSource(new StringReader(comandoEHTML)));

        // Inicar instâncias
        document.getDocumentElement().normalize();

        // Iniciar Trasformação
        Transformer transform = TransformerFactory.newInstance().newTransformer();

        // Tirar possível declaração XML
        transform.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

        // StringWriter
        StringWriter writer = null;

        // Adicionar elementos
        NodeList nodes = document.getFirstChild().getChildNodes();
        for(int n = 0; n < nodes.getLength(); ++n)
        {
            // ChildNode local
            Node node = nodes.item(n);

            // Exibir comando encontrado
            Log.i(TAG, "Comando recebido: " + node.getNodeName());

            // Iniciando StringWriter;
            writer = new StringWriter();

            // Executar transformação
            transform.transform(new DOMSource(node), new StreamResult(writer));

            // Adicionar comando completo
            comandos.add(writer.toString());
            Log.i(TAG, "Comando completo: " + writer);
        }

        // Retornar lista
        return comandos;
    }
}
