/*
 * Holds a Flutter-side exception's name, context and silent flag alongside a message. getCause
 * returns a fresh Throwable on each call, whose message lists these fields after an Android
 * platform line, rather than a wrapped underlying cause.
 */
package com.ralmevia.queen.flutter_sup;

public class FlutterException extends Exception {
    private String exception;
    private String context;
    private boolean silent;

    public FlutterException(String exception, String context, boolean silent, String msg) {
        super(msg);
        this.exception = exception;
        this.context = context;
        this.silent = silent;
    }

    @Override
    public synchronized Throwable getCause() {
        return new Throwable("platform: Android " +
                "\nexception: " + exception +
                "\ncontext: " + context +
                "\nslient: " + silent
        );
    }
}
