/*
 * Builds a screen that holds only one TextView, gives Scanner a callback that shows each value
 * read, and starts scanning. onDestroy turns the scanner off before the activity is torn down.
 */
package com.exemplo.Scanner;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.altania.e1.Scanner.Scanner;

/**
 * Tela do scanner aberta por Scanner.getScanner: mostra cada código lido enquanto está aberta.
 */
public class MainActivity extends Activity {
    private TextView txtCodigo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtCodigo = new TextView(this);
        setContentView(txtCodigo);
        // Posting to the UI thread keeps the view update on the thread that owns the view,
        // whatever thread delivers valor.
        Scanner.init(this, valor -> runOnUiThread(() -> txtCodigo.setText(valor)));
        Scanner.iniciaScanner(true);
    }

    @Override
    protected void onDestroy() {
        Scanner.desativaScanner();
        super.onDestroy();
    }
}
