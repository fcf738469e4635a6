package app.pipeline;

public class Resolver implements provider.Provider {

    public final session.Session value;

    /**
     * Cria um novo resolver para o contexto informado.
     *
     * @param value
     *            Instância do contexto.
     */
    public Resolver(final session.Session value) {
        super();

        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public session.Session getContext() {
        return this.value;
    }

    /**
     * Builds the stage stored under the stage key, or returns null when none is present.
     */
    public Stage lookupStage() {
        // The STAGE item must itself be a session, or this cast throws; a missing item gives null,
        // not a stage.
        final session.Session stage = (session.Session) this.value.getItem(session.ContextKey.STAGE);

        return stage != null ? StageFactory.create(stage) : null;
    }

}
