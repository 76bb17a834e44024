/*
 * Accepts a latitude only within -90 to 90 inclusive, so "90" passes and "90.1" fails.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A latitude input validator.
 */
class LatitudeValidator extends InputValidator<Double> {

    LatitudeValidator(EditText editText, TextInputLayout inputLayout, String errorMessage) {
        super(editText, inputLayout, errorMessage);
    }

    @Override
    boolean isValid(Double value) {
        // Null fails, and so does NaN, since every comparison with it is false.
        return value != null && -90 <= value && value <= 90;
    }

    @Override
    @Nullable
    Double parse(String text) {
        return parseDouble(text);
    }
}
