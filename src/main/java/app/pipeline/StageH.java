package app.pipeline;

/**
 * Adds no behaviour; the session is held by Stage.
 */
public class StageH extends Stage {
    /**
     * Create a new instance of {@link StageH} class.
     *
     * @param value
     *            The session that owns this provider.
     */
    public StageH(final session.Session value) {
        super(value);
    }
}
