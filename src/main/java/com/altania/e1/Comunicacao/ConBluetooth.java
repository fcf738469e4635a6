/*
 * Opens, writes to, reads from and closes one Bluetooth RFCOMM connection to a bonded device,
 * reporting each outcome as an int code (0 or a byte count on success, negative on error). The
 * open socket lives in a static 1000-slot array indexed by the inherited getNextBluetoothSocket(),
 * so abrir, escrever, ler and fechar act on the same slot, and fechar moves that index forward.
 * Blocking socket work runs on a worker thread that the caller waits for, and abrir records the
 * connection through the shared Conexao type setters.
 */
package com.altania.e1.Comunicacao;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Esta classe tem métodos que dão suporte a conexão com equipamentos em
 * Bluetooth.
 */

final class ConBluetooth extends Conexao {
	

	/**
	 * Slot i holds the socket for handle i; a non-null entry at the current index means a
	 * connection is open, which abrir rejects and the other methods require.
	 */
	private static BluetoothSocket bluetoothSockets[] = new BluetoothSocket[1000];

	private static void setBluetoothSocket(int index, BluetoothSocket obj) {
		bluetoothSockets[index] = obj;
	}

	private static BluetoothSocket getBluetoothSocket(int index) {
		return bluetoothSockets[index];
	}

	public ConBluetooth() {
		super();
	}

	public static int abrir(String MacAddress) {

		//*** Verifica se o Handler Máximo não foi alcançado
		if (getNextBluetoothSocket() >= 1000) {
			return -171;
		}
		
		//*** Verifica se o Handler é uma conexão já em uso
		if (getBluetoothSocket(getNextBluetoothSocket()) != null) {
			return -6;
		}
		
		//*** Verifica se existe alguma conexão externa já ativa
		if (getTipoExterna() != 0) {
			return -172;
		}
		
		//*** Verifica se a string MacAddress tem tamanho diferente de 17 ou se não possui ":"
		if (MacAddress.contains(":") && MacAddress.length() == 17) {

		} else {
			return -391;
		}
		
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
				.getDefaultAdapter();

		if (bluetoothAdapter == null) {
			return -392;
		}
		
		if (!bluetoothAdapter.isEnabled()) {
			return -393;
		}

		BluetoothDevice aux = null;
		for (BluetoothDevice bd : bluetoothAdapter.getBondedDevices()) {
			if (bd.getAddress().equals(MacAddress)) {
				aux = bd;
			}
		}

		if (aux == null) {
			return -394;
		}

		// Connects on a worker thread: first an insecure RFCOMM socket for the Serial Port Profile
		// UUID, then, if that throws, a socket on RFCOMM channel 1 obtained through
		// createRfcommSocket via reflection; error 2 marks that both attempts failed.
		class GetPrinterBluetooth implements Runnable {
			private final UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
			private BluetoothSocket mmSocket;
			private BluetoothDevice mmDevice;
			private int error = 0;

			public BluetoothSocket getBluetoothSocket() {
				return mmSocket;
			}

			public int getError() {
				return error;
			}

			private void closeSocket() {
				if (mmSocket != null) {
					try {
						mmSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			public void run() {
				bluetoothAdapter.cancelDiscovery();

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
					error = 1;
				}

				try {
					mmDevice = bluetoothAdapter.getRemoteDevice(MacAddress);
					mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(uuid);
					System.out.println("Versao SDK >=15 - InsecureRFComm");
					Thread.sleep(500);
					// While discovery is still running, cancelDiscovery is retried up to five
					// times, 500 ms apart, before connect is attempted.
					if(bluetoothAdapter.isDiscovering()){
						int zw = 0;
						while(zw < 5){
							Thread.sleep(500);
							zw = zw + 1;
							if(bluetoothAdapter.cancelDiscovery()){
								break;							
							}
						}
					}
					mmSocket.connect();
					System.out.println("Conexao OK - try 1");
					
				} catch (Exception e1) {
					closeSocket();

					try {
						mmSocket = (BluetoothSocket) mmDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class }).invoke(mmDevice,1);
						if(bluetoothAdapter.isDiscovering()){
							int zw = 0;
							while(zw < 5){
								Thread.sleep(500);
								zw = zw + 1;
								if(bluetoothAdapter.cancelDiscovery()){
									break;							
								}
							}
						}
						mmSocket.connect(); 
						System.out.println("Conexao OK - try 2");
						
					} catch (Exception e2) {
						error = 2;
						closeSocket();
					}

				}

			}

		}

		GetPrinterBluetooth getBluetoothSocket = new GetPrinterBluetooth();

		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			// get() blocks abrir until run finishes; run catches its own exceptions, so connect
			// failures surface through getError rather than ExecutionException.
			executor.submit(getBluetoothSocket).get();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
			return -178;
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return -179;
		} finally {
			executor.shutdown();
		}

		// After a failed attempt mmSocket still refers to the closed socket, so the null check
		// alone would accept it; error 2 rejects it, while error 1 from an interrupted first sleep
		// does not block a successful connect.
		if (getBluetoothSocket.getBluetoothSocket() != null && getBluetoothSocket.getError() != 2) {
			setBluetoothSocket(getNextBluetoothSocket(), getBluetoothSocket.getBluetoothSocket());
		} else {
			return -395;
		}
		setTipoExterna(4);
		setTipo(getTipoExterna());
		setParam1(MacAddress);
		setParam2(0);

		return 0;

	}

	/**
	 * Closes the socket in the current slot and advances the handle, so the next abrir uses a
	 * fresh slot; after 1000 opens abrir returns -171. A close that throws still counts as closed,
	 * with its slot set to null.
	 */
	public static int fechar() {
		if (getBluetoothSocket(getNextBluetoothSocket()) == null) {
			return -4;
		}
		try {
			getBluetoothSocket(getNextBluetoothSocket()).close();			
		} catch (IOException e2) {
			e2.printStackTrace();
			setBluetoothSocket(getNextBluetoothSocket(), null);
		}
		setNextBluetoothSocket(getNextBluetoothSocket() + 1);
		return 0;
	}

	/**
	 * Writes on a new thread and joins it with join(0), which waits without a time limit; the
	 * result is the total byte count from DataOutputStream.size().
	 */
	public static int escrever(final byte [] dados){

		class SendData implements Runnable {
			private int sz;
			private DataOutputStream dos;
			private int error = 0;
			public int getError() {
				return error;
			}

			public int getSz() {
				return sz;
			}

			public void run() {
				try {
					dos = new DataOutputStream(getBluetoothSocket(getNextBluetoothSocket()).getOutputStream());
					int bytesRemaining = dados.length;
					int maxBytesPerWrite = 200;
					// Writes in chunks of at most 200 bytes, flushing each; 450 bytes go out as
					// 200, 200 and 50, and sz becomes 450. An empty array writes nothing, so the
					// call returns -176.
					for (int i = 0; i < dados.length; i += maxBytesPerWrite) {
						int bytesToWrite = Math.min(bytesRemaining, maxBytesPerWrite);
						dos.write(dados, i, bytesToWrite);
						dos.flush();
						bytesRemaining -= bytesToWrite;
					}					
					sz = dos.size();
				} catch (IOException e) {
					e.printStackTrace();
					error = 1;
				} catch (NullPointerException e) {
					e.printStackTrace();
					error = 1;
				}
			}
		}
		
		if (getBluetoothSocket(getNextBluetoothSocket()) == null) {
			return -4;
		}

		SendData sendData = new SendData();
		Thread threadSendData = new Thread(sendData);
		threadSendData.start();

		try {
			threadSendData.join(0);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return -179;
		}

		if (sendData.getError() == 1) {
			return -175;
		}

		if (sendData.getSz() > 0) {
			return sendData.getSz();
		} else {
			return -176;
		}
	}

	/**
	 * Reads once, up to 1024 bytes, and hands a copy trimmed to the count read to setPrtData; a
	 * read returning -1 at end of stream makes new byte[sz] throw, which reaches the caller as
	 * -178.
	 */
	public static int ler(){

		class GetBluetoothData implements Runnable {
			private byte[] data;
			private DataInputStream dis;
			private byte[] read;
			private int error = 0;

			public byte[] getData() {
				return data;
			}

			public int getError() {
				return error;
			}

			public void run() {
				try {
					dis = new DataInputStream(getBluetoothSocket(getNextBluetoothSocket()).getInputStream());
					read = new byte[1024];
					int sz = dis.read(read);
					data = new byte[sz];
					System.arraycopy(read, 0, data, 0, sz);
				} catch (IOException e) {
					e.printStackTrace();
					error = 1;
				}
			}
		}

		if (getBluetoothSocket(getNextBluetoothSocket()) == null) {
			return -4;
		}
		GetBluetoothData getBluetoothData = new GetBluetoothData();

		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			executor.submit(getBluetoothData).get();
		} catch (ExecutionException e) {
			e.printStackTrace();
			return -178;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return -179;
		} finally {
			executor.shutdown();
		}

		if (getBluetoothData.getError() == 1) {
			return -177;
		} else if (getBluetoothData.getData() == null || getBluetoothData.getData().length == 0) {
			return -81;
		}

		setPrtData(getBluetoothData.getData());
		return 0;

	}

}
