/*
 * Accepts a longitude only within -180 to 180 inclusive, so "-180" passes and "-180.5" fails.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A longitude text input validator.
 */
class LongitudeValidator extends InputValidator<Double> {

    LongitudeValidator(EditText editText, TextInputLayout inputLayout, String errorMessage) {
        super(editText, inputLayout, errorMessage);
    }

    @Override
    boolean isValid(Double value) {
        // Null, NaN and infinite values all fail these bounds.
        return value != null && -180 <= value && value <= 180;
    }

    @Override
    @Nullable
    Double parse(String text) {
        return parseDouble(text);
    }
}
