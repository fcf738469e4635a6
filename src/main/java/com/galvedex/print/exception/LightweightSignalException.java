/*
 * Stack-free signal exception exposed only through one shared instance whose stack trace is
 * explicitly empty.
 */
package com.galvedex.print.exception;

public final class LightweightSignalException extends LightweightException {
    public static final LightweightSignalException INSTANCE =
            new LightweightSignalException();
    static {
        INSTANCE.setStackTrace(EMPTY_STACK_TRACE);
    }

}
