// Stand-in for com.google.android.ump.FormError (User Messaging Platform 1.0).
package com.google.android.ump;

public class FormError {

    private final int errorCode;
    private final String errorMessage;

    public FormError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return errorMessage;
    }

    /**
     * Only INTERNAL_ERROR is declared; the library also has INTERNET_ERROR and others.
     */
    public @interface ErrorCode {
        int INTERNAL_ERROR = 1;
    }
}
