/*
 * Base for text-field validators: subclasses supply parse and isValid. validate runs both on the
 * field's current text, keeps the parsed value when it is valid and null otherwise, and shows or
 * clears the layout's error. As a TextWatcher it revalidates after every edit, so getValue
 * reflects the latest text.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A generic text input validator.
 *
 * @param <T> The validated value type.
 */
abstract class InputValidator<T> implements TextWatcher {
    private EditText editText;
    private TextInputLayout inputLayout;
    private String errorMessage;
    private T value;

    /**
     * All three arguments are required; a null one throws IllegalArgumentException naming it.
     */
    InputValidator(EditText editText, final TextInputLayout inputLayout, String errorMessage) {
        if (editText == null) {
            throw new IllegalArgumentException("editText");
        }
        if (inputLayout == null) {
            throw new IllegalArgumentException("inputLayout");
        }
        if (errorMessage == null) {
            throw new IllegalArgumentException("errorMessage");
        }

        this.editText = editText;
        this.inputLayout = inputLayout;
        this.errorMessage = errorMessage;
    }

    T getValue() {
        return value;
    }

    /**
     * Checks if a given value is legal.
     *
     * @param value The value to check.
     * @return {@code true} if {@code value} is valid; otherwise {@code false}.
     */
    abstract boolean isValid(T value);

    abstract T parse(String text);

    @Nullable
    Double parseDouble(String input) {
        Double result = null;
        if (input != null && !input.isEmpty()) {
            try {
                result = Double.parseDouble(input);
            } catch (Exception e) {
                // Not a number; treated as no value.
            }
        }

        return result;
    }

    /**
     * On failure the stored value is reset to null, so an earlier valid value never outlives an
     * invalid edit.
     */
    boolean validate() {
        final T value = parse(editText.getText().toString());
        if (!isValid(value)) {
            this.value = null;
            inputLayout.setError(errorMessage);
            return false;
        }

        this.value = value;
        inputLayout.setErrorEnabled(false);
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
