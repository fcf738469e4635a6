package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageJ extends Stage {

    /**
     * Constrói o estágio J.
     *
     * @param value
     *            Instância do contexto.
     */
    public StageJ(final session.Session value) {
        super(value);
    }
}
