package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageE extends Stage {
    /**
     * Constrói o estágio E.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageE(final session.Session value) {
        super(value);
    }
}
