/*
 * Describes one scale model: its identity, the serial line settings it accepts (as separate lists
 * and as whole combinations), and the communication protocols it speaks. The nested enums give
 * each choice an int code in valor, and Config bundles one set of baudrate, length, parity and
 * stopbits. A Balanca starts empty and is filled through its setters, which is how Balancas builds
 * its catalogue.
 */
package com.altania.e1.Balanca;

import java.util.ArrayList;

class Balanca {

    /**
     * Holds two kinds of codes in valor. The sentinels are -2 (Nenhum) and -1 (Qualquer). The
     * parity codes 0, 1 and 2 fill the parities lists and Config.parity.
     */
    public enum ConfigAltValues {
        Nenhum     (-2),
        Qualquer   (-1),
        NoParity   ( 0),
        EvenParity ( 1),
        OddParity  ( 2);

        int valor;
        ConfigAltValues(int valor) {
            this.valor = valor;
        }
    }
    /**
     * SemBalanca (-1) is the id of a newly built Balanca, and it is what Balancas.getBalanca
     * returns when no model matches.
     */
    public enum ModeloBalanca {
        SemBalanca (-1),
        DP3005     ( 0),
        SA110      ( 1),
        DPSC       ( 2),
        DP30CK     ( 3);

        int valor;
        ModeloBalanca(int valor) {
            this.valor = valor;
        }
    }
    /**
     * The codes are not contiguous, because 6 has no constant, so valor cannot be used as an index
     * into values().
     */
    public enum ProtocoloComunicacao {
        SemProtocolo (-1),
        Protocolo0   ( 0),
        Protocolo1   ( 1),
        Protocolo2   ( 2),
        Protocolo3   ( 3),
        Protocolo4   ( 4),
        Protocolo5   ( 5),
        Protocolo7   ( 7);

        int valor;
        ProtocoloComunicacao(int valor) {
            this.valor = valor;
        }
    }

    private ModeloBalanca id;
    private String modelo;
    /**
     * The getters hand back these same list objects, so a caller that adds to one of them changes
     * this Balanca.
     */
    private ArrayList<Config> configs;
    private ArrayList<Integer> baudrates;
    private ArrayList<Integer> lengths;
    private ArrayList<Integer> parities;
    private ArrayList<Integer> stopbits;
    private ArrayList<ProtocoloComunicacao> protocolos;

    /**
     * The fields are package-private and unchecked. Balancas puts ConfigAltValues.Qualquer.valor
     * (-1) in baudrate and a ConfigAltValues parity code in parity.
     */
    public static class Config {   // possíveis configurações da serial para a balança
        int
            baudrate,
            length,
            parity,
            stopbits;
        public Config(int baudrate, int length, int parity, int stopbits){
            this.baudrate = baudrate;
            this.length = length;
            this.parity = parity;
            this.stopbits = stopbits;
        }
    }
    /**
     * Sets every list to a fresh empty ArrayList and modelo to "", so getters never return null
     * until a setter is given null.
     */
    public Balanca() {
        this.setId(ModeloBalanca.SemBalanca);
        this.setModelo("");
        this.setBaudrates(new ArrayList<>());
        this.setLengths(new ArrayList<>());
        this.setParities(new ArrayList<>());
        this.setStopbits(new ArrayList<>());
        this.setConfigs(new ArrayList<>());
        this.setProtocolos(new ArrayList<>());
    }

    public ArrayList<Integer> getBaudrates() {
        return baudrates;
    }
    public ArrayList<Config> getConfigs() {
        return configs;
    }
    public ModeloBalanca getId() {
        return id;
    }
    public ArrayList<Integer> getLengths() {
        return lengths;
    }
    public String getModelo() {
        return modelo;
    }
    public ArrayList<Integer> getParities() {
        return parities;
    }
    public ArrayList<ProtocoloComunicacao> getProtocolos() {
        return protocolos;
    }
    public ArrayList<Integer> getStopbits() {
        return stopbits;
    }
    public void setBaudrates(ArrayList<Integer> baudrates) {
        this.baudrates = baudrates;
    }
    public void setConfigs(ArrayList<Config> configs) {
        this.configs = configs;
    }
    public void setId(ModeloBalanca id) {
        this.id = id;
    }
    public void setLengths(ArrayList<Integer> lengths) {
        this.lengths = lengths;
    }
    public void setModelo(String modelo) {
        this.modelo = modelo;
    }
    public void setParities(ArrayList<Integer> parities) {
        this.parities = parities;
    }
    public void setProtocolos(ArrayList<ProtocoloComunicacao> protocolos) {
        this.protocolos = protocolos;
    }
    public void setStopbits(ArrayList<Integer> stopbits) {
        this.stopbits = stopbits;
    }
}
