package app.pipeline;

/**
 * Pipeline K stage.
 */
public class StageK extends Stage {

    /**
     * Create a new instance of {@link StageK} class.
     *
     * @param value
     *            The session that owns this provider.
     */
    public StageK(final session.Session value) {
        // Adds no behaviour beyond Stage, which keeps the session.
        super(value);
    }
}
