package com.altania.e1.Comunicacao;

import android.app.Activity;

import com.altania.minipdvm8.PrinterManager;

/**
 * Esta classe tem métodos que dão suporte a conexao com a impressora do M8.
 */
public final class ConM8 {

	private PrinterManager printerManager = null;

	private void setPrinterManager(PrinterManager printerManager) {
		this.printerManager = printerManager;
	}

	public PrinterManager getPrinterManager() {
		return printerManager;
	}

	public ConM8() {

	}

	public int abrir(Activity activity) {

		//*** Verifica se existe alguma instancia de conexao com um dispositivo Acoplado ja em uso
		if (getPrinterManager() != null) {
			return -6;
		}

		//*** Verifica se existe alguma conexao ja ativa
		if (Conexao.getTipoAcoplada() != 0) {
			return -172;
		}

		//*** Cria um obj PrinterManager para a Activity; ao conectar ao serviço, inicializa a impressora.
		setPrinterManager(new PrinterManager(activity, new PrinterManager.PrinterManagerListener() {

			@Override
			public void onServiceConnected() {
				printerManager.printerInit();
			}

		}));

		//*** Caso não encontre a impressora no dispositivo, retorna um erro.
		if (getPrinterManager().hasXChengPrinter(activity.getApplicationContext())) {
            getPrinterManager().onPrinterStart();
        } else {
            this.setPrinterManager(null);
            return -173;
        }

		//*** Define o tipo da conexão acoplada
		Conexao.setTipoAcoplada(6);
		//*** Salva o tipo da conexão (Embutida, Externa ou M8)
		Conexao.setTipo(Conexao.getTipoAcoplada());

		return 0;
	}

	public int escrever(byte[] dados) {
		int len = (dados == null) ? 0 : dados.length;

		//*** Verifica se existe algum objeto implementacao. Caso NÃO exista um objeto, retorna um erro.
		if (getPrinterManager() == null) {
			return -4;
		}

		//*** Verifica se os dados são nulos. Se forem, retorna um erro.
		if (dados == null) {
			return -175;
		} else {
			//*** Envia os dados para a implementacao para ser enviado a impressora
			getPrinterManager().sendRAWData(dados);
		}

		// An empty array is still sent but returns -176.
		return (len <= 0) ? -176 : len;
	}

	public int fechar() {

		//*** Verifica se existe algum objeto implementacao. Caso NÃO exista um objeto, retorna um erro.
		if (getPrinterManager() == null) {
			return -4;
		}

		// The manager is stopped before the reference is cleared; later calls return -4 until
		// abrir runs again.
		getPrinterManager().onPrinterStop(false);
		setPrinterManager(null);

		return 0;
	}

}
