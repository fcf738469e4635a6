package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageB extends Stage {
    /**
     * Constrói o estágio B.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageB(final session.Session value) {
        super(value);
    }
}
