/*
 * Unchecked exception the SDK throws when it is called incorrectly, optionally with a message.
 */
package com.rallero.api;

/**
 * sdk使用错误时抛出的异常
 */
public class RalleRoException extends RuntimeException {

    public RalleRoException() {
        super();
    }

    public RalleRoException(String msg) {
        super(msg);
    }
}
