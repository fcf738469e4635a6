package com.altania.e1.Balanca.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import java.io.IOException;

public class driverFTDI {
	private static final String TAG = "BalancaUSB";

	private static final int SIO_RESET = 0;

	private static final int SIO_SET_FLOW_CTRL = 2;

	private static final int SIO_SET_BAUD_RATE = 3;

	private static final int SIO_SET_DATA = 4;

	// 8 bits de dados, sem paridade, 1 stop bit
	private static final int DATA_8N1 = 0x0008;

	private static final int TIMEOUT = 1000;

	// Código do oitavo fracionário do divisor, conforme a nota de aplicação da FTDI
	private static final int[] DIV_FRAC = {0, 3, 2, 4, 1, 5, 6, 7};

	private int controlOut(UsbDeviceConnection connection, int request, int value, int index) {
		final int REQTYPE_HOST_TO_DEVICE = UsbConstants.USB_TYPE_VENDOR
				| UsbConstants.USB_DIR_OUT;

		return connection.controlTransfer(REQTYPE_HOST_TO_DEVICE, request, value, index, null, 0, TIMEOUT);
	}

	public void setBaudRate(UsbDevice device, UsbDeviceConnection connection, int baudRate) throws IOException {
		// Os chips de mais de uma porta (FT2232, FT4232) recebem o número da porta no índice
		int pid = device.getProductId();
		int porta = (pid == 24592 || pid == 24593) ? 1 : 0;

		// Divisor de 3 MHz em oitavos: parte inteira em 14 bits, fração em 3 bits acima dela
		int divisor8 = (24000000 + baudRate / 2) / baudRate;
		int divisor = (divisor8 >> 3) | (DIV_FRAC[divisor8 & 7] << 14);
		if (divisor == 1)
			divisor = 0;
		else if (divisor == 0x4001)
			divisor = 1;
		int value = divisor & 0xffff;
		int index = ((divisor >> 8) & 0xff00) | porta;

		Log.d(TAG, String.format("Baud rate=%d, value=0x%04x, index=0x%04x", baudRate, value, index));
		if (controlOut(connection, SIO_RESET, 0, porta) < 0) {
			throw new IOException("Erro ao reiniciar FTDI.");
		}
		if (controlOut(connection, SIO_SET_BAUD_RATE, value, index) < 0) {
			throw new IOException("Erro ao configurar baud rate FTDI.");
		}
		if (controlOut(connection, SIO_SET_DATA, DATA_8N1, porta) < 0) {
			throw new IOException("Erro ao configurar dados FTDI.");
		}
		if (controlOut(connection, SIO_SET_FLOW_CTRL, 0, porta) < 0) {
			throw new IOException("Erro ao desligar controle de fluxo FTDI.");
		}
	}

}
