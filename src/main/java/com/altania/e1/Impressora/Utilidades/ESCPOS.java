package com.altania.e1.Impressora.Utilidades;

/**
 * ESC/POS command bytes used by the printer classes. Commands that take arguments are prefixes:
 * the caller appends the argument bytes.
 */
public final class ESCPOS {
    public static final byte ESC = 0x1B;
    public static final byte GS = 0x1D;

    private ESCPOS() {
    }

    /** ESC t n: n is the code page. */
    public static final byte[] CODE_PAGE = {ESC, 0x74};
    /** GS ! n: character size (0x01 = double height, 0x00 = normal). */
    public static final byte[] TAMANHO_TEXTO = {GS, 0x21};
    /** ESC B n t: n beeps of t x 50 ms. */
    public static final byte[] SINAL_SONORO = {ESC, 0x42};
    /** GS k Q, followed by size, level, 1, pL, pH and the data. */
    public static final byte[] IMPRIME_QRCODE_BEMA = {GS, 0x6B, 0x51};
    /** ESC p 0 t1 t2: drawer pulse on pin 2 (bytes below 0x80: E-HTML passes them through new String()). */
    public static final byte[] ABRE_GAVETA_ALTANIA = {ESC, 0x70, 0x00, 0x19, 0x78};

    public static final byte[] AVANCA_PAPEL = {0x0A};
    public static final byte[] SALTAR_LINHA = {0x0A};
    public static final byte[] NEGRITO = {ESC, 0x45, 0x01};
    public static final byte[] CANC_NEGRITO = {ESC, 0x45, 0x00};
    public static final byte[] MODO_INVERSO = {GS, 0x42, 0x01};
    public static final byte[] DESABILITA_INVERSO = {GS, 0x42, 0x00};
    public static final byte[] MINIFONT = {ESC, 0x4D, 0x01};
    public static final byte[] CANC_MINIFONT = {ESC, 0x4D, 0x00};
    /** ESC 2: default line spacing. */
    public static final byte[] ESPACAMENTO_ENTRE_LINHA = {ESC, 0x32};
    public static final byte[] JUSTIFICATIVA_ESQUERDA = {ESC, 0x61, 0x00};
    public static final byte[] JUSTIFICATIVA_CENTRO = {ESC, 0x61, 0x01};
    public static final byte[] JUSTIFICATIVA_DIREITA = {ESC, 0x61, 0x02};
    public static final byte[] SUBLINHADO_HABILITAR = {ESC, 0x2D, 0x01};
    public static final byte[] SUBLINHADO_DESABILITAR = {ESC, 0x2D, 0x00};
    public static final byte[] EXPANDIDO_HABILITAR = {ESC, 0x57, 0x01};
    public static final byte[] EXPANDIDO_DESABILITAR = {ESC, 0x57, 0x00};
    public static final byte[] CORTE_TOTAL = {GS, 0x56, 0x00};
    public static final byte[] CORTE_PARCIAL = {GS, 0x56, 0x01};
}
