/*
 * Checks email and password input and turns each failure into a ValidationError whose message
 * comes from string resources. Both validators return null when the input passes. They read the
 * resources through CachingManager.getAppContext(), so the app context must already be available
 * there.
 */
package com.torritra.core.manager;

import android.content.Context;

import com.torritra.core.R;
import com.torritra.core.model.ValidationError;
import com.torritra.core.util.AppUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * provides methods to validate input data
 */

public class ValidationManager {

    /**
     * Checks for empty input before checking the format, so blank input gets the blank-field
     * message rather than the invalid-email message.
     */
    public static ValidationError validateEmailId(String emailId) {

        ValidationError validationError = null;
        Context context = CachingManager.getAppContext();
        // Every error built in this class uses code 0, so callers can tell the cases apart only by
        // the message.
        int validationErrorCode = 0;

        if (isFieldEmpty(emailId)) {
            String errorMessage = context.getResources().getString(R.string.validation_blank_field_email);
            validationError = new ValidationError(validationErrorCode, errorMessage);

        } else if (!isValidEmail(emailId)) {
            String errorMessage = context.getResources().getString(R.string.validation_invalid_email_msg);
            validationError = new ValidationError(validationErrorCode, errorMessage);
        }

        return validationError;
    }

    /**
     * Delegates entirely to AppUtil.isEmpty; the local flag only mirrors its result.
     */
    public static boolean isFieldEmpty(String data) {
        boolean isFieldEmpty = false;
        if (AppUtil.isEmpty(data)) {
            isFieldEmpty = true;
        }

        return isFieldEmpty;
    }

    private static boolean isValidEmail(String email) {
        Pattern emailRegex = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        Matcher emailMatcher = emailRegex.matcher(email);

        return emailMatcher.matches();
    }

    public static ValidationError validatePassword(String password) {
        ValidationError validationError = null;
        int validationErrorCode = 0;

        Context context = CachingManager.getAppContext();
        if (ValidationManager.isFieldEmpty(password)) {
            String errorMessage = context.getResources().getString(R.string.validation_blank_field_password);
            validationError = new ValidationError(validationErrorCode, errorMessage);

        } else if (password.length() < 6) {
            String errorMessage = context.getResources().getString(R.string.validation_password);
            validationError = new ValidationError(validationErrorCode, errorMessage);
        }

        return validationError;
    }
}
