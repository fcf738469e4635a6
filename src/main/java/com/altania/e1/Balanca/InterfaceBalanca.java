/*
 * Declares the scale operations. The link opens in one of three ways: serial line parameters, a
 * port with a state, or an id. Model and protocol are set and read as ints, and weight, price,
 * tare and total readings come back as Strings. Tare, zero, display toggle, raw directIO,
 * continuous-read timing and close complete the set.
 */
package com.altania.e1.Balanca;

/**
 * Operações da balança que ImplementacaoBalanca implementa e BalancaE1 expõe.
 */
interface InterfaceBalanca
{
    int    abrir(int baudrate, int length, char parity, int stopbits);
    int    abrir(String porta, int estado);
    int    abrir(int id);
    int    configurarModeloBalanca(int modelo);
    int    configurarProtocoloComunicacao(int protocolo);
    int    directIO(byte[] cmd, int commandLength, byte[] rsp, int expectedSize, boolean continuousRead);
    int    fechar();
    int    getContinuousReadTime();
    String lerPeso(int qtd);
    String lerPreco(int qtd);
    String lerTara();
    String lerTotal(double preco);
    int    ligarDesligarDisplay();
    int    obterModeloBalanca();
    int    obterProtocoloComunicacao();
    int    obterTipoConexao();
    void   setContinuousReadTime(int milisecond);
    int    tararBalanca();
    int    zerarBalanca();
}
