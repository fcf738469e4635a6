/*
 * Final checked exception with no state, told apart from other exceptions only by its type.
 */
package com.galvedex.print.failure;

public final class FailureException extends Exception {

}
