/*
 * TCP class with the same method names as the serial and USB classes, but each I/O method returns
 * -9999 without acting. Only continuousReadTime is stored and returned. Timeouts pairs a write
 * value and a read value in its valor field.
 */
package com.altania.e1.Balanca;

import java.net.Socket;

final class CommTCP {

	public enum Timeouts {
		TCPWriteTimeout(250),
		TCPReadTimeout(500);
		int valor;
		Timeouts(int val){
			valor = val;
		}
	}
	private   int continuousReadTime;
	private   Socket socket;


	public CommTCP() {
		super();
	}
	
	public int getContinuousReadTime() {
		return continuousReadTime;
	}
	public  void setContinuousReadTime(int continuousReadTime) {
		this.continuousReadTime = continuousReadTime;
	}

	public  int abrir(String L, int P){
		return -9999;
	}

	public  int directIO(byte[] sendBuffer, int sendLenght, byte[] receiveBuffer, int receiveLength){
		return -9999;
	}

	public  int escrever(byte[] sendBuffer, int sendLenght){
		return -9999;
	}

	public  int fechar(){
		return -9999;
	}

	public  int ler(byte[] receiveBuffer, int receiveLength){
		return -9999;
	}

}
