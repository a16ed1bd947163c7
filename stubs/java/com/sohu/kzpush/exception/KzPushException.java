// Stand-in for the KzPush SDK's (Sohu Kuaizhan push) exception.
package com.sohu.kzpush.exception;

public class KzPushException extends Exception {
    public KzPushException(String message) {
        super(message);
    }
}
