/*
 * Drives a serial port through a native open call, choosing the device node from the board's CPU
 * platform as read from Android system properties. The constructor fills the allowed baud,
 * data-bit, parity and stop-bit lists and the per-CPU path table. It then marks the port closed
 * and calls selectSerialPort to set devicePath and the configured flag. abrir validates the
 * settings, gets read/write access through su when needed, opens the node and wraps it in input
 * and output streams. escrever, ler, directIO and fechar then use those streams, and each first
 * checks the descriptor field as an open/closed flag.
 */
package com.SyreRix.serialPort;

import android.text.TextUtils;
import android.util.Log;

import com.altania.e1.Balanca.CommBase;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public final class SerialPort extends CommBase {

	public enum ChipPlatform {

		RK3288("rk3288"),

		RK3368("rk3368"),

		RK3566("rk3566"),

		RK3568("rk3568"),

		RK3399("rk3399"),

		UMS512("ums512"),

		;

		private final String hw;

		private ChipPlatform(final String hw) {
			this.hw = hw;
		}

		public String get() {
			return this.hw;
		}

	}

	/**
	 * OUT00 holds an empty path, so a table row that selects it leaves devicePath empty and abrir
	 * rejects it with -12.
	 */
	public enum DevicePort {

		OUT00(""),

		OUT01("/dev/ttyS1"),

		OUT02("/dev/ttyS2"),

		OUT03("/dev/ttyS3"),

		OUT04("/dev/ttyS4"),

		OUT05("/dev/ttyS5"),

		OUT06("/dev/ttyS6"),

		OUT07("/dev/ttyS7"),

		;

		private final String out;

		private DevicePort(final String out) {
			this.out = out;
		}

		public String get() {
			return this.out;
		}

	}

	public File deviceFile;

	// Pull the native lib
	static {
		// This must run before the native open method can be called; if the library cannot be
		// loaded, class initialization fails.
		System.loadLibrary("serialPort");
	}

	public String devicePath;

	public String cpuName;

	public boolean w23Board;

	public FileDescriptor nativeHandle;

	public FileInputStream inputStream;

	public FileOutputStream outputStream;

	public final int successCode = 0;

	public final int failureCode = -1;

	/**
	 * Holds failureCode (-1) when closed and successCode (0) when open; the real handle lives in
	 * nativeHandle.
	 */
	public int descriptor;

	public int continuousReadTime;

	public ArrayList baudRates;

	public ArrayList dataBits;

	public ArrayList parities;

	public ArrayList stopBits;

	/**
	 * Each row is {CPU name, path for ordinary boards, path for boards whose OEM prefix contains
	 * W23}.
	 */
	public String[][] portPaths;

	public boolean configured;

	public SerialPort() {

		Integer[] tempArrayReturnsBaud = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200} ;
		this.baudRates = new ArrayList (Arrays.asList( tempArrayReturnsBaud ));

		Integer[] tempArrayReturnsData = {5, 6, 7, 8} ;
		this.dataBits = new ArrayList (Arrays.asList( tempArrayReturnsData ));

		Character[] tempArrayReturnParity = {'n','N','e','E','o','O'} ;
		// Parities are stored as Character, so abrir's contains(cParity) boxes the char and
		// matches by value; each letter is listed in both cases.
		this.parities = new ArrayList (Arrays.asList( tempArrayReturnParity ));

		Integer[] tempArrayReturnsStop = {1, 2} ;
		this.stopBits = new ArrayList (Arrays.asList( tempArrayReturnsStop ));

		this.portPaths = new String[][]{
				{ChipPlatform.RK3288.get() , DevicePort.OUT03.get() , DevicePort.OUT04.get()},
				{ChipPlatform.RK3368.get() , DevicePort.OUT01.get() , DevicePort.OUT00.get()},
				{ChipPlatform.RK3566.get() , DevicePort.OUT07.get() , DevicePort.OUT00.get()},
				{ChipPlatform.RK3568.get() , DevicePort.OUT03.get() , DevicePort.OUT04.get()},
				{ChipPlatform.RK3399.get() , DevicePort.OUT04.get() , DevicePort.OUT00.get()},
				{ChipPlatform.UMS512.get() , DevicePort.OUT02.get() , DevicePort.OUT00.get()}
		};

		// Starts closed so abrir's already-open check passes; configured becomes true only if
		// selectSerialPort matches a table row.
		this.setFileDescriptor(-1);
		this.setConfigured(false);
		this.selectSerialPort();

	}

	private static native FileDescriptor open(String path, int baudrate, int flags);

	public static String getPlatformCpu() {
		final String value = readSystemProperty("ro.board.platform.cpu", "");
		// Uses ro.board.platform.cpu when it has more than one character, otherwise falls back to
		// ro.board.platform.
		return value.length() > 1 ? value : readSystemProperty("ro.board.platform", "");
	}

	public static String getOemId() {
		return SerialPort.getSystemProperty("sys.neostra_oem_id");
	}

	public static String getOemPrefix() {
		final String oemId = SerialPort.getOemId();
		// Gives the first five characters only when the id is at least 30 characters long,
		// otherwise an empty string.
		return !TextUtils.isEmpty(oemId) && oemId.length() >= 30 ? oemId.substring(0, 5) : "";
	}

	public static String getSystemProperty(
			final String property
			) {
		return readSystemProperty(property, "");
	}

	public static String readSystemProperty(
			final String propName,
			String defaultValue
			) {
		try {
			final Class systemPropertiesClass =
					Class.forName("android.os.SystemProperties");
			final Method get =
					systemPropertiesClass.getDeclaredMethod("get", String.class);
			// Calls android.os.SystemProperties.get(String) by reflection; defaultValue is
			// returned only when this lookup throws.
			return (String) get.invoke(null, propName);
		} catch (final Exception ignored) {
			Log.d("CommSerialiMin", "Unable to read system properties");
		}
		return defaultValue;
	}

	public static boolean isRk3562() {
		String cpuPlatform = SerialPort.readSystemProperty("ro.board.platform.cpu", "");
		// Unlike getPlatformCpu, this falls back only when the first property is completely empty.
		if(cpuPlatform.isEmpty())
			cpuPlatform = SerialPort.readSystemProperty("ro.board.platform", "");
		return cpuPlatform.length() > 1 && cpuPlatform.equalsIgnoreCase("rk3562");
	}

	@Override
	public int abrir(
			final int iBaudRate,
			final int iDataBits,
			final char cParity,
			final int iStopBits
			) {
		final File device = this.deviceFile = new File(this.devicePath);

		// A rk3562 board skips the configured check, because selectSerialPort gives it a fixed
		// path without ever setting configured.
		if (this.devicePath.length() == 0 || (!SerialPort.isRk3562() && !this.isConfigured())) {
			return -12;
		}

		if (this.getFileDescriptor() != this.failureCode) {
			return -6;
		}

		// Each setting must appear in the constructor's lists; for example, 14400 baud is absent
		// and returns -815. Only the baud rate is passed on to the native open.
		if(!this.baudRates.contains(iBaudRate))
			return -815;

		if(!this.dataBits.contains(iDataBits))
			return -816;

		if(!this.parities.contains(cParity))
			return -817;

		if (!this.stopBits.contains(iStopBits))
			return -818;

		if (!this.ensureReadWrite(device)) {
			return -13;
		}

		final FileDescriptor nativeHandle = this.nativeHandle =
				SerialPort.open(device.getAbsolutePath(), iBaudRate, 0);

		if (nativeHandle == null) {
			Log.e("CommSerialiMin", "Native open returns null");
			return -14;
		}

		this.inputStream = new FileInputStream(this.nativeHandle);
		this.outputStream = new FileOutputStream(this.nativeHandle);
		// The flag flips to open only after both streams exist.
		this.setFileDescriptor(this.successCode);

		return this.successCode;
	}

	public boolean isConfigured() {
		return this.configured;
	}

	@Override
	public int directIO(
			final byte[] pbRequest,
			final int iRequestSize,
			final byte[] pbResponse,
			final int iResponseSize,
			final boolean bIsHex
			) {
		if (this.getFileDescriptor() == this.failureCode) {
			return -4;
		}

		// The write result is not checked; when iResponseSize is above zero, a single ler call
		// supplies the return value instead.
		int bytesSent = this.escrever(pbRequest, iRequestSize);

		int responseSize = 0;

		if (iResponseSize > 0) {
			responseSize = this.ler(pbResponse, iResponseSize, bIsHex);
		}

		// Returns the bytes read when a response is expected, otherwise the write result.
		return iResponseSize > 0 ? responseSize : bytesSent;
	}

	public final void selectSerialPort() {

		// rk3562 gets a fixed node and returns before the table lookup, so configured stays false.
		if(SerialPort.isRk3562()) {
			this.devicePath = "/dev/ttyS8";
			return;
		}

		this.cpuName = SerialPort.getPlatformCpu().toLowerCase();
		// This default applies when no row matches; configured then stays false, so abrir still
		// returns -12 on boards other than rk3562.
		this.devicePath = DevicePort.OUT04.get();
		this.w23Board = SerialPort.getOemPrefix().contains("W23");

		Log.e("CommSerialiMin", "CPU = " + this.cpuName);

		for (int index = 0; index < this.portPaths.length; ++index) {
			if (this.cpuName.equalsIgnoreCase(this.portPaths[index][0])) {
				// The first matching row wins; for example, cpu rk3368 on a W23 board picks the
				// empty third column, and abrir returns -12.
				this.devicePath = this.w23Board
						? this.portPaths[index][2]
						: this.portPaths[index][1];

				this.setConfigured(true);

				Log.e("CommSerialiMin", "serialPortPath = " + this.devicePath);

				break;
			}
		}
	}

	@Override
	public int escrever(
			final byte[] pbData,
			final int iDataSize
			) {
		if (this.getFileDescriptor() == this.failureCode) {
			return -4;
		}

		try {
			if (this.outputStream != null) {
				Log.d("CommSerialiMin", "send data: " + pbData);
				// Writes at most pbData.length bytes, even when iDataSize is larger.
				this.outputStream.write(pbData, 0, Math.min(iDataSize, pbData.length));
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
			return this.failureCode;
		}

		// Returns iDataSize even when outputStream is null; a failed write returns failureCode.
		return iDataSize;
	}

	@Override
	public int fechar() {
		if (this.getFileDescriptor() == this.failureCode) {
			return -4;
		}

		try {
			// If inputStream.close throws, the flag stays open and the error surfaces as an
			// unchecked RuntimeException.
			this.inputStream.close();
			this.outputStream.close();
			this.setFileDescriptor(this.failureCode);
			return this.successCode;
		} catch (final IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	public final int getFileDescriptor() {
		return this.descriptor;
	}

	public final boolean ensureReadWrite(
			final File device
			) {
		// su runs only when access is missing; success then needs a zero exit status and both
		// permissions present on a fresh check.
		if (!device.canRead() || !device.canWrite()) {
			Process superProcess = null;

			try {
				superProcess = Runtime.getRuntime().exec("/system/xbin/su");

				// Only this app's user gets the node, not every app and user.
				final String iCommand =
						"chown " + android.os.Process.myUid() + " " + device.getAbsolutePath()
						+ "\nchmod 600 " + device.getAbsolutePath() + "\nexit\n";

				superProcess.getOutputStream().write(iCommand.getBytes());

			} catch (final IOException ex) {
				ex.printStackTrace();
			}

			// su could not be started, so the permissions cannot be granted
			if (superProcess == null) {
				return false;
			}

			try {
				if (superProcess.waitFor() != 0 ||
						!device.canRead() ||
						!device.canWrite()) {
					return false;
				}

			} catch (final InterruptedException ex) {
				ex.printStackTrace();
				// Restores the interrupt status before reporting failure.
				Thread.currentThread().interrupt();
				return false;
			}
		}

		return true;
	}

	public final void setConfigured(
			final boolean configured
			) {
		this.configured = configured;
	}

	@Override
	public int ler(
			final byte[] pbData,
			final int iDataSize,
			final boolean bIsHex
			) {
		if (this.getFileDescriptor() == this.failureCode) {
			return -4;
		}

		if (bIsHex) {
			// Hex mode is refused before anything is read.
			return -9999;
		}

		final byte[] tmpBufferIn = new byte[256];

		int readSize = 0;

		try {
			if (this.inputStream != null) {
				// A single read of at most 256 bytes; more data needs further calls.
				readSize = this.inputStream.read(tmpBufferIn);
				Log.d("CommSerialiMin", "read data: " + tmpBufferIn);
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
		}

		if (readSize <= 0) {
			// Passes through -1 at end of stream, and 0 when the stream is null or the read threw.
			return readSize;
		}

		final byte[] value = Arrays.copyOf(
				tmpBufferIn,
				readSize <= iDataSize ? readSize : iDataSize
		);

		// The copied length is the smallest of readSize, iDataSize and pbData.length, and the rest
		// stays zero; for example, 10 bytes read with iDataSize 4 and an 8-byte pbData gives four
		// data bytes, four zeros and a return of 4.
		Arrays.fill(pbData, (byte) 0);

		final int limit = readSize <= iDataSize
				? readSize
				: iDataSize;

		int size = 0;

		while (size < limit && size < pbData.length) {
			pbData[size] = value[size];
			++size;
		}

		return size;
	}

	@Override
	public void setContinuousReadTime(
			final int milliseconds
			) {
		this.continuousReadTime = milliseconds;
	}

	public final void setFileDescriptor(
			final int fd
			) {
		this.descriptor = fd;
	}

}
