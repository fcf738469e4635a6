/*
 * Abstract base for pipeline stages: it stores the session it is built with and returns it as its
 * context.
 */
package app.pipeline;

public abstract class Stage implements provider.Provider {

    public session.Session value;

    public Stage(final session.Session value) {
        this.value = value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public session.Session getContext() {
        return this.value;
    }

}
