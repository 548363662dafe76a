package com.calnelor.video.model;

/** Envelope of every answer: code 1000 is success, now is the server time. */
public class HttpResult<T> {
    public int code;
    public T data;
    public String message;
    public long now;
}
