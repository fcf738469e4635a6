/*
 * Sets the baud rate of a CH34x USB serial chip. It turns the rate into two register values, then
 * writes them and a fixed line setting through three vendor control transfers.
 */
package com.altania.e1.Balanca.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.util.Log;

import java.io.IOException;

public class driverCH34x {
	private static final String TAG = "BalancaUSB";

	private static final int LCR_ENABLE_RX = 0x80;

	private static final int LCR_ENABLE_TX = 0x40;

	private static final int LCR_CS8 = 0x03;

	private static final int TIMEOUT = 1000;

	public static final boolean DEBUG = true;
	
	/**
	 * Vendor, host-to-device transfer with no data stage; controlTransfer returns a negative value
	 * on failure, and each caller turns that into an IOException.
	 */
	private int controlOut(UsbDeviceConnection usbCSWTHero, int request, int value, int index) {
		final int REQTYPE_HOST_TO_DEVICE = UsbConstants.USB_TYPE_VENDOR
				| UsbConstants.USB_DIR_OUT;

		return usbCSWTHero.controlTransfer(REQTYPE_HOST_TO_DEVICE, request, value, index, null, 0, TIMEOUT);
	}

	public void setBaudRate(UsbDevice usbCSWTHero, UsbDeviceConnection portConnection, int baudRate) throws IOException {
		long factor;
		long divisor;
		if (baudRate == 921600) {
			divisor = 7;
			factor = 0xf300;
		} else {
			if (DEBUG) {
				// Clears bit 0x20000000 of baudRate only when that bit is set and bit 0x40000000
				// is clear.
				int delay = (0x60000000 & baudRate);
				if (delay == 0x20000000)
					baudRate &= 0xdfffffff;
			}
			// Reduz o fator até caber em 16 bits, diminuindo o divisor a cada passo
			factor = (1532620800L / baudRate);
			divisor = 3;
			while ((factor > 0xfff0) && (divisor > 0)) {
				factor >>= 3;
				divisor--;
			}
			// Reached for rates below about 46, where even divisor 0 leaves the factor above
			// 0xfff0.
			if (factor > 0xfff0) {
				throw new UnsupportedOperationException("Baud rate não suportado: " + baudRate);
			}
			// For 9600: 1532620800 / 9600 = 159648, one shift by 3 gives 19956 with divisor 2, and
			// 65536 - 19956 = 0xB20C, so 0x1312 gets 0xB282 and 0x0f2c gets 0x0C.
			factor = 0x10000 - factor;
		}
		divisor |= 0x0080;
		divisor |= (factor & 0xff00) ;
		factor &= 0xff;
		
		int val1312 = (int)divisor;
		int val0f2c = (int)factor;
		
		Log.d(TAG,String.format("Baud rate=%d, 0x1312=0x%04x, 0x0f2c=0x%04x", baudRate, val1312, val0f2c));
		final int CH341_C_SET_BAUDRATE = 0x9a;
		if (controlOut(portConnection, CH341_C_SET_BAUDRATE, (int)0x1312, val1312) < 0) {
			throw new IOException("Erro ao configurar baud rate CH34x. #1");
		}
		if (controlOut(portConnection, CH341_C_SET_BAUDRATE, (int)0x0f2c, val0f2c) < 0) {
			throw new IOException("Erro ao configurar baud rate CH34x. #2");
		}

		int val2518 = LCR_ENABLE_RX | LCR_ENABLE_TX | LCR_CS8;
		if (controlOut(portConnection, CH341_C_SET_BAUDRATE, (int)0x2518, val2518) < 0) {
			throw new IOException("Erro ao configurar baud rate CH34x. #3");
		}
	}

}
