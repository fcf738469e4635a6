/*
 * Base for exceptions that skip stack capture, with a flag set once at class load that tells
 * whether the JVM runs under Surefire.
 */
package com.galvedex.print.exception;

public abstract class LightweightException extends Exception {
    public static boolean isTestRun = System.getProperty("surefire.test.class.path") != null;

    public static final StackTraceElement[] EMPTY_STACK_TRACE = new StackTraceElement[0];

    // 不生成堆栈信息，降低创建开销
    @Override
    public final synchronized Throwable fillInStackTrace() {
        return null;
    }
}
