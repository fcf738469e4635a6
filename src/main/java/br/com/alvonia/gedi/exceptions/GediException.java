/*
 * Checked exception that carries an ErrorCode along with an optional message and cause. The
 * int-code constructors convert the number through ErrorCode.valueOf. toString renders all three
 * parts.
 */
package br.com.alvonia.gedi.exceptions;

import types.ErrorCode;

@SuppressWarnings("serial")
public class GediException extends Exception {
    public ErrorCode errorCode;

    public GediException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public GediException(int errorCode, String message, Throwable cause) {
        super(message, cause);

        // The int is converted by ErrorCode.valueOf. How an unknown number is handled depends on
        // ErrorCode.
        this.errorCode = ErrorCode.valueOf(errorCode);
    }

    public GediException(ErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public GediException(ErrorCode errorCode, String message) {
        this(errorCode, message, null);
    }

    public GediException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);

        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(GediException.class.getSimpleName());
        builder.append("(").append(errorCode).append(")");

        // Each section is appended only when it is non-null. For example, code C with message "m"
        // and no cause gives "GediException(C); Message: m".
        if (getMessage() != null) {
            builder.append("; Message: ").append(getMessage());
        }

        if (getCause() != null) {
            builder.append("; Cause: ").append(getCause());
        }

        return builder.toString();
    }

}
