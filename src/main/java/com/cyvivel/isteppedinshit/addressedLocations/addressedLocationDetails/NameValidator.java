package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A location name validator.
 */
class NameValidator extends InputValidator {

    NameValidator(EditText editText, TextInputLayout inputLayout, String errorMessage) {
        super(editText, inputLayout, errorMessage);
    }

    /**
     * Raw InputValidator type, so values arrive as Object. parse always returns a String, so the
     * cast holds.
     */
    @Override
    boolean isValid(Object value) {
        // Only emptiness is checked, so a name of just spaces passes.
        return isNotEmpty((String)value);
    }

    @Override
    String parse(String str) {
        normalize(str);
        return str;
    }

    boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    String normalize(String value) {
        return value;
    }
}
