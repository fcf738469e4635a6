package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageG extends Stage {
    /**
     * Constrói o estágio G.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageG(final session.Session value) {
        super(value);
    }
}
