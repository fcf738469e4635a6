/*
 * Stage variant that passes its session straight to Stage.
 */
package app.pipeline;

public class StageD extends Stage {
    public StageD(final session.Session value) {
        super(value);
    }
}
