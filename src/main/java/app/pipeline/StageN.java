package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageN extends Stage {
    /**
     * Cria uma instância de {@link StageN}.
     *
     * @param value
     *            A sessão que possui esse provedor.
     */
    public StageN(final session.Session value) {
        super(value);
    }
}
