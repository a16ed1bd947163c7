// Stand-in for the exception of the push SDK (KzPush).
package com.sohu.kzpush.exception;

public class KzPushException extends Exception {
    public KzPushException(String message) {
        super(message);
    }
}
