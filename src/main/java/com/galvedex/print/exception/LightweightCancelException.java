/*
 * Cancellation signal thrown as one shared singleton that captures no stack, or as a fresh
 * instance per call when running under Surefire tests.
 */
package com.galvedex.print.exception;

public final class LightweightCancelException extends LightweightException {

    public static final LightweightCancelException INSTANCE =
            new LightweightCancelException();
    static {
        INSTANCE.setStackTrace(EMPTY_STACK_TRACE);
    }

    public static LightweightCancelException getInstance() {
        return isTestRun ? new LightweightCancelException() : INSTANCE;
    }


}
