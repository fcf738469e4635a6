package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageO extends Stage {

    /**
     * Cria uma instância de {@link StageO}.
     *
     * @param value
     *            The session that owns this provider.
     */
    public StageO(final session.Session value) {
        super(value);
    }

}
