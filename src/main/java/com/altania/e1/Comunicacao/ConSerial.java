package com.altania.e1.Comunicacao;

/**
 * Esta classe tem métodos que dão suporte a conexao com impressoras Serial.
 */
final class ConSerial extends Conexao {
	
	public ConSerial() {
		super();
	}
	
	public static int abrir(String stringSerialPort, String stringSerialConfig,
			int serialDelay) {
		// An active external connection is reported as -172. Every other path in this class
		// returns -9999.
		if (getTipoExterna() != 0) {
			return -172;
		}
		return -9999;
	}

	public static int fechar() {
		return -9999;
	}

	public static int escrever(byte [] dados){
		return -9999;
	}

	public static int ler(){
		return -9999;
	}
	
}
