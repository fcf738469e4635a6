package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageL extends Stage {
    /**
     * Constrói o estágio L.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageL(final session.Session value) {
        super(value);
    }
}
