package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageP extends Stage {

    /**
     * Create a new instance of {@link StageP} class.
     *
     * @param value
     *            The session that owns this provider.
     */
    public StageP(final session.Session value) {
        super(value);
    }
}
