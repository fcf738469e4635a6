package com.altania.e1.Impressora.EHTML;

/**
 * Classe responsável por concentrar as TAGS e suas aberturas e fechamentos
 */
class TagsEHTML {

    // Definir tipos de TAGS
    // Tags do E-HTML
    public static final String TEXTO_OPEN = "<texto>";
    public static final String TEXTO_CLOSE = "</texto>";

    // Bitmap
    public static final String BITMAP_OPEN = "<bitmap>";
    public static final String BITMAP_CLOSE = "</bitmap>";

    // Negrito
    public static final String NEGRITO_OPEN = "<b>";
    public static final String NEGRITO_CLOSE = "</b>";

    // Sublinhado
    public static final String SUBLINHADO_OPEN = "<s>";
    public static final String SUBLINHADO_CLOSE = "</s>";

    // Texto Expandido
    public static final String EXPANDIDO_OPEN = "<e>";
    public static final String EXPANDIDO_CLOSE = "</e>";

    // Texto Condensado
    public static final String CONDENSADO_OPEN = "<c>";
    public static final String CONDENSADO_CLOSE = "</c>";

    // Modo Inverso (Fundo Preto / Fonte Branco)
    public static final String MODO_INVERSO_OPEN = "<r>";
    public static final String MODO_INVERSO_CLOSE = "</r>";

    // Quebra de Linha
    public static final String SALTAR_LINHA = "<l/>"; // Aberto!
    public static final String SALTAR_LINHA_OPEN = "<l>";
    public static final String SALTAR_LINHA_CLOSE = "</l>";

    // Alternativo para Quebra de Linha
    public static final String SALTAR_LINHA_BR = "<br/>"; // Aberto!
    public static final String SALTAR_LINHA_BR_OPEN = "<br>";
    public static final String SALTAR_LINHA_BR_CLOSE = "</br>";

    // Dupla Altura
    public static final String DUPLA_ALT_OPEN = "<da>";
    public static final String DUPLA_ALT_CLOSE = "</da>";

    // Alinhar a Direita
    public static final String ALINHAR_DIR_OPEN = "<ad>";
    public static final String ALINHAR_DIR_CLOSE = "</ad>";

    // Centralizar
    public static final String CENTRALIZADO_OPEN = "<ce>";
    public static final String CENTRALIZADO_CLOSE = "</ce>";

    // Alinhar a Esquerda
    public static final String ALINHAR_ESQ_OPEN = "<ae>";
    public static final String ALINHAR_ESQ_CLOSE = "</ae>";

    // QR Code
    public static final String QRCODE_OPEN = "<qrcode>";
    public static final String QRCODE_CLOSE = "</qrcode>";

    // Sessão de Cód. Barras
    public static final String UPCA_OPEN = "<upc-a>";
    public static final String UPCA_CLOSE = "</upc-a>";

    public static final String UPCE_OPEN = "<upc-e>";
    public static final String UPCE_CLOSE = "</upc-e>";

    public static final String EAN13_OPEN = "<ean13>";
    public static final String EAN13_CLOSE = "</ean13>";

    public static final String EAN8_OPEN = "<ean8>";
    public static final String EAN8_CLOSE = "</ean8>";

    public static final String CODE39_OPEN = "<code39>";
    public static final String CODE39_CLOSE = "</code39>";

    public static final String ITF_OPEN = "<itf>";
    public static final String ITF_CLOSE = "</itf>";

    public static final String CODEBAR_OPEN = "<codebar>";
    public static final String CODEBAR_CLOSE = "</codebar>";

    public static final String CODE93_OPEN = "<code93>";
    public static final String CODE93_CLOSE = "</code93>";

    public static final String CODE128_OPEN = "<code128>";
    public static final String CODE128_CLOSE = "</code128>";

    // Elemento raiz
    public static final String ROOT_ELEMENT_OPEN = "<ehtml>";
    public static final String ROOT_ELEMENT_CLOSE = "</ehtml>";

    public TagsEHTML() {}

    /**
     * Tag das Controls para impressora
     */
    public enum TagsController
    {
        // Guilhotinha
        ACIONA_GUILHOTINA("<gui/>"),
        ACIONA_GUILHOTINA_OPEN("<gui>"),
        ACIONA_GUILHOTINA_CLOSE("</gui>"),

        // Acionar gaveta
        ACIONA_GAVETA("<g/>"),
        ACIONA_GAVETA_OPEN("<g>"),
        ACIONA_GAVETA_CLOSE("</g>"),

        // Acionar sinal sonoro
        ACIONA_SINAL_SONORO("<sn/>"),
        ACIONA_SINAL_SONORO_OPEN("<sn>"),
        ACIONA_SINAL_SONORO_CLOSE("</sn>"),

        // Acionamento de Separador
        ACIONA_SEPARADOR_OPEN("<sep>"),
        ACIONA_SEPARADOR_CLOSE("</sep>"),

        // Saltos múltiplos de linhas
        SALTO_N_LINHAS_OPEN("<sl>"),
        SALTO_N_LINHAS_CLOSE("</sl>");

        // Tag local
        private final String mtag;

        /**
         * Construtor
         * @param tag A TAG que define o tipo do parâmetro.
         */
        TagsController(String tag) { this.mtag = tag; }

        /**
         * Método que retornará o nome do objeto
         * @return Nome definido
         */
        public String getTag() { return this.mtag; }
    }
}
