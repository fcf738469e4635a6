/*
 * Final checked exception that carries either no message or a message from the caller.
 */
package com.galvedex.print.exception;

public final class MessageException extends Exception {

    public MessageException() {
        super();
    }

    public MessageException(String message) {
        super(message);
    }
}
