package com.torritra.core.exception;

/**
 * Checked exception of the app: an error code plus a message. The two-argument constructor also
 * passes the message to Exception, so getMessage() returns it.
 */
public class CoreException extends Exception {

    private String exceptionCode;
    private String exceptionMessage;

    public CoreException() {

    }

    public CoreException(String exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public CoreException(String exceptionCode, String exceptionMessage) {
        super(exceptionMessage);
        this.exceptionCode = exceptionCode;
        this.exceptionMessage = exceptionMessage;
    }

    public String getExceptionCode() {
        return exceptionCode;
    }

    public String getExceptionMessage() {
        return exceptionMessage;
    }
}
