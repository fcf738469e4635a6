/*
 * Stage variant that passes its session straight to Stage.
 */
package app.pipeline;

public class StageI extends Stage {
    public StageI(final session.Session value) {
        super(value);
    }

}
