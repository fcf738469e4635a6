/*
 * Builds a fixed catalogue of four scale models in the constructor and lets callers look one up by
 * its ModeloBalanca id. DP-3005, SA-110 and DPSC share the same baudrate, length, parity and
 * stopbit lists and the same three Config combinations. DPSC additionally accepts Protocolo7,
 * while DP30CK has narrower settings with a single Config and only Protocolo0. getBalanca returns
 * the stored instance itself, so changes a caller makes to it stay in the catalogue.
 */
package com.altania.e1.Balanca;

import com.altania.e1.Balanca.Balanca.Config;
import com.altania.e1.Balanca.Balanca.ConfigAltValues;
import com.altania.e1.Balanca.Balanca.ModeloBalanca;
import com.altania.e1.Balanca.Balanca.ProtocoloComunicacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.altania.e1.Balanca.Balanca.ConfigAltValues.EvenParity;
import static com.altania.e1.Balanca.Balanca.ConfigAltValues.NoParity;
import static com.altania.e1.Balanca.Balanca.ConfigAltValues.OddParity;

class Balancas {

    /**
     * Holds one entry for every ModeloBalanca except SemBalanca, in the order b1 to b4.
     */
    private ArrayList<Balanca> balancas;

    public Balancas(){
        List<Integer> intList1, intList2, intList3,intList4;
        List<Balanca.ProtocoloComunicacao> protocoloComunicacaoList;
        List< Balanca.Config> configList ;

        //Balanca DP3005
        Balanca b1 = new Balanca();
        b1.setId(Balanca.ModeloBalanca.DP3005);
        b1.setModelo("DP-3005");
        // Arrays.asList gives a fixed-size view, so each setter receives a new ArrayList copy.
        // That is why intList1 can be reassigned for DP30CK below without altering the earlier
        // models, and why editing one model's list never touches another's.
        intList1 = Arrays.asList(19200, 9600, 4800, 2400);
        b1.setBaudrates(new ArrayList<>(intList1));
        intList2 = Arrays.asList(7, 8);
        b1.setLengths(new ArrayList<>(intList2));
        // Stores the int codes NoParity 0, EvenParity 1 and OddParity 2, not parity characters.
        intList3 = Arrays.asList( ConfigAltValues.NoParity.valor, ConfigAltValues.EvenParity.valor, ConfigAltValues.OddParity.valor);
        b1.setParities(new ArrayList<>(intList3));
        intList4 = Arrays.asList( 1);
        b1.setStopbits(new ArrayList<>(intList4));

        // Each Config pairs a length with the parity allowed for it and puts Qualquer.valor (-1)
        // in the baudrate slot. Here 8 bits go with NoParity and 7 bits with odd or even parity.
        // So 8 bits with even parity fits the separate lists but is not one of the listed
        // combinations.
        configList = Arrays.asList(new Config(ConfigAltValues.Qualquer.valor, 8, NoParity.valor, 1),
                              new Config(ConfigAltValues.Qualquer.valor, 7, OddParity.valor, 1),
                              new Config(ConfigAltValues.Qualquer.valor, 7, EvenParity.valor, 1));

        protocoloComunicacaoList = Arrays.asList(ProtocoloComunicacao.Protocolo0, ProtocoloComunicacao.Protocolo1, ProtocoloComunicacao.Protocolo2,
                                                 ProtocoloComunicacao.Protocolo3, ProtocoloComunicacao.Protocolo4, ProtocoloComunicacao.Protocolo5);

		b1.setConfigs(new ArrayList<>(configList));
		b1.setProtocolos(new ArrayList<>(protocoloComunicacaoList));

        // Balança SA110
        Balanca b2 = new Balanca();
        b2.setId(Balanca.ModeloBalanca.SA110);
        b2.setModelo("SA-110");
        // Reuses the DP-3005 lists and protocol list, and copies each one, so the models share no
        // list objects.
        b2.setBaudrates(new ArrayList<>(intList1));
        b2.setLengths(new ArrayList<>(intList2));
        b2.setParities(new ArrayList<>(intList3));
        b2.setStopbits(new ArrayList<>(intList4));

        configList = Arrays.asList(new Config(ConfigAltValues.Qualquer.valor, 8, NoParity.valor, 1),
                                new Config( ConfigAltValues.Qualquer.valor, 7, OddParity.valor, 1),
                                new Config( ConfigAltValues.Qualquer.valor, 7, EvenParity.valor, 1));

        b2.setConfigs(new ArrayList<>(configList));
        b2.setProtocolos(new ArrayList<>(protocoloComunicacaoList));

        // Balanca DPSC
        Balanca b3 = new Balanca();
        b3.setId(Balanca.ModeloBalanca.DPSC);
        b3.setModelo("DPSC");
        b3.setBaudrates(new ArrayList<>(intList1));
        b3.setLengths(new ArrayList<>(intList2));
        b3.setParities(new ArrayList<>(intList3));
        b3.setStopbits(new ArrayList<>( intList4));

        configList = Arrays.asList( new Config( ConfigAltValues.Qualquer.valor, 8, NoParity.valor, 1),
                                new Config( ConfigAltValues.Qualquer.valor, 7, OddParity.valor, 1),
                                new Config( ConfigAltValues.Qualquer.valor, 7, EvenParity.valor, 1));

        b3.setConfigs(new ArrayList<>(configList));

        // Replaces the protocol list for DPSC only, because b1 and b2 already hold their own
        // copies of the Protocolo0 to Protocolo5 list.
        protocoloComunicacaoList = Arrays.asList( ProtocoloComunicacao.Protocolo0, ProtocoloComunicacao.Protocolo1, ProtocoloComunicacao.Protocolo2, ProtocoloComunicacao.Protocolo3, ProtocoloComunicacao.Protocolo4, ProtocoloComunicacao.Protocolo5, ProtocoloComunicacao.Protocolo7);
        b3.setProtocolos(new ArrayList<>(protocoloComunicacaoList));

        //Balança DP30CK
        Balanca b4 = new Balanca();
        b4.setId(Balanca.ModeloBalanca.DP30CK);
        b4.setModelo("DP30CK");
        // DP30CK lists its baudrates in ascending order and adds 115200. Its only Config is 8
        // bits, NoParity and 1 stopbit.
        intList1 = Arrays.asList( 2400, 4800, 9600, 19200, 115200);
        b4.setBaudrates(new ArrayList<>( intList1));
        intList1 = Arrays.asList( 8);
        b4.setLengths(new ArrayList<>(intList1));
        intList1 = Arrays.asList( NoParity.valor);
        b4.setParities(new ArrayList<>(intList1 ));
        intList1 = Arrays.asList( 1);
        b4.setStopbits(new ArrayList<>(intList1));

        configList = Arrays.asList( new Config( ConfigAltValues.Qualquer.valor, 8, NoParity.valor, 1));

        b4.setConfigs(new ArrayList<>(configList));

        protocoloComunicacaoList = Arrays.asList( ProtocoloComunicacao.Protocolo0);
        b4.setProtocolos(new ArrayList<>( protocoloComunicacaoList));

        // Matriz de Balanças
        List<Balanca> dummy = Arrays.asList(b1, b2, b3, b4);
        this.balancas = new ArrayList<>(dummy);
    }

    /**
     * With no match, for example SemBalanca or null, returns a new empty Balanca with id
     * SemBalanca instead of null. Callers can therefore test getId() rather than check for null.
     */
    public Balanca getBalanca(ModeloBalanca modelo) {
        Balanca result = new Balanca();

        for (Balanca b : this.balancas)
            if (b.getId() == modelo ) {
                result = b;
                break;
        }
        return result;
    }

}
