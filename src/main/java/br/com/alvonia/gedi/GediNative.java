/*
 * Loads the native "gedi" library and forwards keyboard input into it. getInstance builds a shared
 * instance lazily. Building one loads the library and then passes the object to the native init.
 * Each key event is handed on as its integer value.
 */
package br.com.alvonia.gedi;

import connection.GediConnection;

import logging.AppLogger;

import keyboard.Keyboard;

import types.Key;

public class GediNative implements Keyboard.KeyListener {

    public static final AppLogger logger = AppLogger.getLogger(GediNative.class.getName());

    public static GediNative instance = null;
    public GediConnection connection;

    /**
     * The connection argument is used only on the first successful call. If loading throws an
     * Error, it is logged and null is returned, so the next call tries again.
     */
    public static synchronized GediNative getInstance(GediConnection connection) {
        if (instance == null) {
            try {
                instance = new GediNative(connection);
            }catch(Error e) {
                logger.error("Error loading gedi lib: {}", e.toString());
            }
        }

        return instance;
    }

    public GediNative(GediConnection connection) {
        this.connection = connection;
        // The library must be loaded before init, because init is native.
        System.loadLibrary("gedi");
        init(this);
    }


    public native int init(Object object);
    public native void onKeyPress(final int c);
    public native void setPrivateDir(String path);

    // Forwards key events to the native library.
    @Override
    public void onKeyEvent(Key e){
        onKeyPress(e.getValue());
    }

}
