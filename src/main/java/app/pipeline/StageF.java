package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageF extends Stage {
    /**
     * Constrói o estágio F.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageF(final session.Session value) {
        super(value);
    }
}
