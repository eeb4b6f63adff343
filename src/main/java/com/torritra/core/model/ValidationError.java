package com.torritra.core.model;

/**
 * this class represents validation error data model which can be used while showing validation
 * error msg and error code can be used while updating ui component
 */

public class ValidationError {
    private String validationErrorMessage;
    private int validationErrorCode;

    /**
     * This constructor leaves the error code at 0, the same code ValidationManager uses for every
     * error.
     */
    public ValidationError(String errorMessage) {
        this.validationErrorMessage = errorMessage;
    }

    public ValidationError(int errorCode, String errorMessage) {
        this.validationErrorCode = errorCode;
        this.validationErrorMessage = errorMessage;
    }

    /**
     * setErrorMessage and getValidationMessage write and read the same field despite their
     * different names.
     */
    public void setErrorMessage(String validationMessage) {
        this.validationErrorMessage = validationMessage;
    }

    public String getValidationMessage() {
        return validationErrorMessage;
    }

    public int getValidationErrorCode() {
        return validationErrorCode;
    }

    public void setValidationErrorCode(int validationErrorCode) {
        this.validationErrorCode = validationErrorCode;
    }
}
