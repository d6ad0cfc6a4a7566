package com.qualara.mobilesdk.model;

/**
 * The server's reply: status 1 is success, message, and the data of the request.
 */
public class BaseResponseModel<T> {

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
