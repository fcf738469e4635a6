/*
 * Timeout signal kept as a single shared instance, built without stack capture and given an
 * explicitly empty trace.
 */
package com.galvedex.print.exception;

public final class LightweightTimeoutException extends LightweightException {

    public static final LightweightTimeoutException INSTANCE =
            new LightweightTimeoutException();
    static {
        INSTANCE.setStackTrace(EMPTY_STACK_TRACE);
    }

}
