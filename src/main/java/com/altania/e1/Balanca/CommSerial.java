/*
 * Opens, writes, reads and closes the serial device at a fixed path through ComportGuard,
 * reporting each outcome as an integer code. abrir checks every setting against a fixed set of
 * allowed values before it opens the port. It then keeps the returned descriptor in
 * fileDescriptor, where -1 means no port is open. Until abrir succeeds, and again after a
 * successful fechar, the escrever, ler, directIO and fechar methods return -4. Each ComportGuard
 * call sets the static authAPI flag to true before it and back to false after it. Data crosses
 * ComportGuard's String API through ISO-8859-1, so each byte maps to exactly one char.
 */
package com.altania.e1.Balanca;

import com.xc.comportdemo.ComportGuard;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CommSerial extends CommBase {
    private int continuousReadTime;
    private final int SEM_CONEXAO = -1;
    private int fileDescriptor;
    /**
     * Static, so all instances share it; it is true only while a ComportGuard call is running.
     */
    private static boolean authAPI;
    private final String DEVICE = "/dev/ttyUSB1";

    public CommSerial() {
        this.setFileDescriptor(-1);
    }

    private int getFileDescriptor() {
        return this.fileDescriptor;
    }

    public static boolean isAuthAPI() {
        return authAPI;
    }

    private static void setAuthAPI(boolean authAPI) {
        CommSerial.authAPI = authAPI;
    }

    private void setFileDescriptor(int fileDescriptor) {
        this.fileDescriptor = fileDescriptor;
    }

    /**
     * This single-argument overload always returns -9999 and never touches the port.
     */
    public int abrir(int parameter) {
        return -9999;
    }

    @Override
    public int abrir(int baudRate, int dataBits, char parity, int stopBits) {

        // An open port gives -6, so a second abrir cannot overwrite the descriptor already held.
        if (getFileDescriptor() != SEM_CONEXAO) return -6;
        List<Integer> listBaudRate = Arrays.asList(1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200);
        ArrayList<Integer> baudRates = new ArrayList<>(listBaudRate);
        List<Integer> listDataBits = Arrays.asList(5, 6, 7, 8);
        ArrayList<Integer> dataBits1 = new ArrayList<>(listDataBits);
        List<Character> listParity = Arrays.asList('n', 'N', 'e', 'E', 'o', 'O');
        ArrayList<Character> parityBits = new ArrayList<>(listParity);
        List<Integer> listStopBits = Arrays.asList(1, 2);
        ArrayList<Integer> stopBits1 = new ArrayList<>(listStopBits);

        // The checks run in order and the first failure decides the code: abrir(9600, 9, 'x', 3)
        // returns -816. Parity is accepted in either case.
        if(!baudRates.contains(baudRate)) return -815;
        if(!dataBits1.contains(dataBits)) return -816;
        if(!parityBits.contains(parity)) return -817;
        if(!stopBits1.contains(stopBits)) return -818;

        setAuthAPI(true);
        int fd = ComportGuard.openPort(DEVICE, baudRate, dataBits, parity, stopBits);
        setAuthAPI(false);
        // A negative descriptor from openPort gives -14 and leaves fileDescriptor at -1.
        if (fd >= 0) {
            setFileDescriptor(fd);
            return 0;
        } else {
            return -14;
        }
    }

    @Override
    public int directIO(byte[] sendBuffer, int sendLenght, byte[] receiveBuffer, int receiveLength, boolean accurateCalculation) {
        // Writes, then reads only when receiveLength is positive, and returns the read count in
        // that case or else the write result. The read still runs after a failed write: a -44 from
        // escrever with receiveLength 8 returns whatever ler gives.
        if (this.getFileDescriptor() != SEM_CONEXAO) {
            int bytesReceived = 0;
            int bytesSent = this.escrever(sendBuffer, sendLenght);
            if (receiveLength > 0) {
                bytesReceived = this.ler(receiveBuffer, receiveLength, accurateCalculation);
            }
            return receiveLength > 0 ? bytesReceived : bytesSent;
        }
        return -4;
    }

    @Override
    public int escrever(byte[] dataToWrite, int lengthData) {

        if (this.getFileDescriptor() != SEM_CONEXAO) {
            setAuthAPI(true);
            // Only the first lengthData bytes are sent, turned into a String one char per byte
            // with ISO-8859-1.
            String dataWrited = new String(Arrays.copyOf(dataToWrite, lengthData), StandardCharsets.ISO_8859_1);
            boolean escrever = ComportGuard.writePort(dataWrited, this.getFileDescriptor());
            setAuthAPI(false);
            if (escrever) {
                return lengthData;
            }
            return -44;
        }
        return -4;
    }

    @Override
    public int fechar() {
        if (this.getFileDescriptor() != SEM_CONEXAO) {
            setAuthAPI(true);
            int close = ComportGuard.closePort(this.getFileDescriptor());
            setAuthAPI(false);
            // Only a result of 0 clears the descriptor; any other result returns -9999 and keeps
            // it, so the other methods still treat the port as open.
            if (close == 0) {
                setFileDescriptor(-1);
                return 0;
            }
            return -9999;
        }
        return -4;
    }

    public int getContinuousReadTime() {
        return continuousReadTime;
    }

    @Override
    public int ler(byte[] bytesToRead, int lengthRead, boolean accurateCalculation) {
        if (this.getFileDescriptor() != SEM_CONEXAO) {
            // A true accurateCalculation returns -9999 before anything is read.
            if (accurateCalculation) return -9999;
            setAuthAPI(true);
            // A single readPort call with no wait loop; a null or empty result returns 0.
            String read = ComportGuard.readPort(this.getFileDescriptor());
            setAuthAPI(false);
            int qtd = 0;
            if (read != null && !read.isEmpty()) {

                byte[] dataByte = read.getBytes(StandardCharsets.ISO_8859_1);
                int bytesRead = dataByte.length;
                // Extra data is cut to lengthRead: a 10-char reply with lengthRead 4 gives 4
                // bytes.
                if (bytesRead > lengthRead) {
                    bytesRead = lengthRead;
                    dataByte = Arrays.copyOf(dataByte, bytesRead);
                }
                // The whole buffer is zeroed first, so no bytes from an earlier read remain past
                // the new data; the copy is also capped by bytesToRead.length.
                Arrays.fill(bytesToRead, (byte) 0);
                for (int i = 0; i < bytesRead && i < bytesToRead.length; i++) {
                    bytesToRead[i] = dataByte[i];
                    qtd++;
                }
            }
            return qtd;
        }
        return -4;
    }

    @Override
    public void setContinuousReadTime(int continuousReadTime) {
        this.continuousReadTime = continuousReadTime;
    }

}
