package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class BooleanEncoder implements ValueEncoder<Boolean> {
    private static final BooleanEncoder INSTANCE = new BooleanEncoder();

    private BooleanEncoder() {
    }

    public static ValueEncoder<Boolean> getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(Boolean value, ValueEncoderContext context) throws IOException {
        // Unboxing throws NullPointerException if a null Boolean reaches this encoder.
        context.add(value.booleanValue());
    }
}
