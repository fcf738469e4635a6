/*
 * Lazily created singleton whose startThread runs each runnable on a new named daemon thread, so
 * that thread never keeps the JVM from exiting.
 */
package utils;

public class ThreadManager {
    public static ThreadManager instance;

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }
}
