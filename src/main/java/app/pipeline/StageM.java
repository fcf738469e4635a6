package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageM extends Stage {
    /**
     * Constrói o estágio M.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageM(final session.Session value) {
        super(value);
    }
}
