/*
 * Encodes a String by passing it unchanged to the context's add method; the private constructor
 * makes the static INSTANCE the only object, so getInstance always returns that one.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Stateless, so one shared instance serves every String value.
 */
final class StringEncoder implements ValueEncoder<String> {
    private static final StringEncoder INSTANCE = new StringEncoder();

    private StringEncoder() {
    }

    public static ValueEncoder<String> getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(String value, ValueEncoderContext context) throws IOException {
        context.add(value);
    }
}
