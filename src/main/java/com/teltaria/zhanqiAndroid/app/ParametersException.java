package com.teltaria.zhanqiAndroid.app;

/**
 * A live-room call was given an argument it can't work with.
 */
public class ParametersException extends Exception {
    public ParametersException(String message) {
        super(message);
    }
}
