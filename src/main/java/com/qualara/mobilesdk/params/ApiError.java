/*
 * Holds a failure's text, such as BaseTask's IOException message, which may be null.
 */
package com.qualara.mobilesdk.params;

public class ApiError {

    private final String message;

    public ApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
