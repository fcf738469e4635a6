/*
 * Builds a print layout as tagged markup in a hidden file in the app's files directory, then sends
 * the whole file to the bridge. IniciarConfigLayout and LimparLayout empty the file; each
 * Adicionar method checks its arguments, wraps its content in tags and appends it through
 * AdicionarConteudoArquivoBase; ImprimirLayout reads the file back and passes it to the bridge
 * under code 106. The static context, set by ConfigFileInitializer, must be set before any file
 * method runs. Integer results are 0 for success, 1 for a bad argument or I/O error, 2 for a
 * missing file and 3 for effects out of range.
 */
package com.altania.e1.Pagamento.Brigde;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

class ImplementacaoPrinter implements InterfacePrinter {
    /**
     * Static and replaced by each constructor call, so all instances use the bridge passed most
     * recently.
     */
    private static ImplementacaoBridge bridge;

    static Context context;

    public ImplementacaoPrinter(ImplementacaoBridge bridge) {
        ImplementacaoPrinter.bridge = bridge;
    }

    @Override
    public int AdicionarCodigoBarras(int tipo, String dados, int altLinhas, int largLinha, int posCaracteres) {
        String result = "";
        if ((tipo < 0) | (tipo > 8))
            return 1;
        if ((altLinhas < 1) | (altLinhas > 255))
            return 1;
        if ((largLinha < 1) | (largLinha > 6))
            return 1;
        if ((posCaracteres > 4) | (posCaracteres < 1))
            return 1;

        result = "<txt>" + dados + "</txt>";
        result += "<hx>" + String.valueOf(altLinhas) + "</hx>";
        result += "<wx>" + String.valueOf(largLinha) + "</wx>";
        result += "<hri>" + String.valueOf(posCaracteres) + "</hri>";

        switch (tipo) {
            case 0:
                result = "<upc-a>" + result + "</upc-a>";
                break;
            case 1:
                result = "<upc-e>" + result + "</upc-e>";
                break;
            case 2:
                result = "<ean13>" + result + "</ean13>";
                break;
            case 3:
                result = "<ean8>" + result + "</ean8>";
                break;
            case 4:
                result = "<code39>" + result + "</code39>";
                break;
            case 5:
                result = "<itf>" + result + "</itf>";
                break;
            case 6:
                result = "<codebar>" + result + "</codebar>";
                break;
            case 7:
                result = "<code93>" + result + "</code93>";
                break;
            case 8:
                result = "<code128>" + result + "</code128>";
                break;
        }

        return AdicionarConteudoArquivoBase(result);
    }

    @Override
    public int AdicionarConteudoArquivoBase(String base) {
        // The same file path is built in ImprimirLayout and IniciarConfigLayout; all three must
        // stay in step or the layout is written to one file and read from another.
        File printFile = new File(context.getFilesDir(), "/.layout_impressao.elg");

        // Opened in append mode, so each call adds to the end of the layout with no separator
        // between fragments.
        try (FileWriter fileWriter = new FileWriter(printFile, true);
             BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
            bufferedWriter.append(base);
            // Closing the buffered writer flushes its text to disk before 0 is returned.
            bufferedWriter.close();
            fileWriter.close();
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 2;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int AdicionarHTML(String html) {
        StringBuilder sb = new StringBuilder();
        if (html.contains("path=")) {
            html = html.replace("path=", "").trim();
            File printFile = new File(html);
            try {
                FileReader fileReader = new FileReader(printFile);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String line;

                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
                bufferedReader.close();
                fileReader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return 2;
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
        } else {
            sb.append(html);
        }

        return AdicionarConteudoArquivoBase(sb.toString());
    }

    @Override
    public int AdicionarImagem(String caminho) {
        byte[] bytes;
        String base64;

        File imagemFile = new File(caminho);

        try (FileInputStream fileInputStream = new FileInputStream(imagemFile)) {
            bytes = new byte[(int) imagemFile.length()];
            fileInputStream.read(bytes);
            base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }

        base64 = "<bitmap>" + base64 + "</bitmap>";

        return AdicionarConteudoArquivoBase(base64);
    }

    @Override
    public int AdicionarQRCode(String codigo, int tamModulo, int nivelCorrecao) {
        if ((tamModulo < 1) | (tamModulo > 6))
            return 1;
        if ((nivelCorrecao > 4) | (nivelCorrecao < 1))
            return 1;

        String qrcode = "<txt>" + codigo + "</txt>";
        qrcode += "<lmodulo>" + String.valueOf(tamModulo) + "</lmodulo>";
        qrcode += "<correcao>" + String.valueOf(nivelCorrecao) + "</correcao>";

        qrcode = "<qrcode>" + qrcode + "</qrcode>";

        return AdicionarConteudoArquivoBase(qrcode);
    }

    @Override
    public int AdicionarQuebraDeLinha(int qntQuebra) {
        String quebra = "<sl>" + String.valueOf(qntQuebra) + "</sl>";
        return AdicionarConteudoArquivoBase(quebra);
    }

    @Override
    public int AdicionarTexto(String texto, int alinhamento, int efeitos) {
        // Alignment 1 selects ce, 2 selects ad, and any other value, including 0 and negatives,
        // falls back to ae.
        switch (alinhamento) {
            case 1:
                texto = "<ce>" + texto + "</ce>";
                break;
            case 2:
                texto = "<ad>" + texto + "</ad>";
                break;
            default:
                texto = "<ae>" + texto + "</ae>";
                break;
        }

        // 63 is all six effect bits set; any larger value returns 3 before anything is written.
        int permitido = 63;
        if (efeitos > permitido)
            return 3;

        // efeitos é uma máscara de bits; cada bit ativo envolve o texto em uma tag
        if ((efeitos & 1) != 0)
            texto = "<c>" + texto + "</c>";

        if ((efeitos & 2) != 0)
            texto = "<e>" + texto + "</e>";

        if ((efeitos & 4) != 0)
            texto = "<da>" + texto + "</da>";

        if ((efeitos & 8) != 0)
            texto = "<s>" + texto + "</s>";

        if ((efeitos & 16) != 0)
            texto = "<r>" + texto + "</r>";

        if ((efeitos & 32) != 0)
            texto = "<b>" + texto + "</b>";

        // Each later bit wraps the earlier ones, so with text "Oi", alignment 1 and efeitos 33
        // (bits 1 and 32) the result is <texto><b><c><ce>Oi</ce></c></b></texto>.
        texto = "<texto>" + texto + "</texto>";

        return AdicionarConteudoArquivoBase(texto);
    }

    @Override
    public String ImprimirLayout() {
        StringBuilder sb = new StringBuilder();
        File printFile = new File(context.getFilesDir(), "/.layout_impressao.elg");

        try {
            FileReader fileReader = new FileReader(printFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            fileReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return String.valueOf(2);
        } catch (IOException e) {
            e.printStackTrace();
            return String.valueOf(1);
        }

        String content = sb.toString();
        return bridge.abstractParseRequestSpecial(106, content);
    }

    @Override
    public int IniciarConfigLayout() {
        File printFile = new File(context.getFilesDir(), "/.layout_impressao.elg");
        try (FileWriter fileWriter = new FileWriter(printFile, false);
             BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
            bufferedWriter.write("");
            bufferedWriter.close();
            fileWriter.close();
            return 0;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return 2;
        } catch (IOException e) {
            e.printStackTrace();
            return 1;
        }
    }

    @Override
    public int LimparLayout() {
        return IniciarConfigLayout();
    }

    @Override
    public String ReimprimirLayout() {
        return ImprimirLayout();
    }

    @Override
    public String StatusImpressora() {
        return bridge.abstractParseRequestSpecial(105, String.valueOf(3));
    }
}
