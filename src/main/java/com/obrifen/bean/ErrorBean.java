package com.obrifen.bean;

/**
 * The envelope every answer has: errcode 0 is success, 401 asks to log in again, any other code
 * comes with a message to show.
 */
public class ErrorBean {

    private int errcode;
    private String message;

    public int getErrcode() {
        return errcode;
    }

    public String getMessage() {
        return message;
    }
}
