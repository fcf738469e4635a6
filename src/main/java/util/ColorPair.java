package util;

/**
 * Par de cores (fundo, texto) usado pelos displays.
 */
public class ColorPair {
    public final Integer fundo;
    public final Integer texto;

    public ColorPair(int fundo, int texto) {
        this.fundo = fundo;
        this.texto = texto;
    }
}
