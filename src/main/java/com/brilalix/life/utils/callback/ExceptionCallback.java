/*
 * AppCallbackDispatcher calls it on the main thread, from inside the task that failed.
 */
package com.brilalix.life.utils.callback;

/**
 * Receives the failures of bridge calls made through AppCallbackDispatcher.
 */
public interface ExceptionCallback {
    void onException(Exception exception);
}
