/*
 * Accepts any non-null, non-empty name. Because normalize returns the text unchanged, a name made
 * only of spaces passes.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A location name validator.
 */
class NameValidator extends InputValidator<String> {

    NameValidator(EditText editText, TextInputLayout inputLayout, String errorMessage) {
        super(editText, inputLayout, errorMessage);
    }

    @Override
    boolean isValid(String value) {
        return isNotEmpty(value);
    }

    @Override
    String parse(String text) {
        return normalize(text);
    }

    boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }

    /**
     * Returns its argument as is, so the validated value is exactly the field text.
     */
    String normalize(String value) {
        return value;
    }
}
