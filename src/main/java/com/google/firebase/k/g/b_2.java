package com.google.firebase.k.g;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class b_2 implements ValueEncoder<Boolean> {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static ValueEncoder<Boolean> b() {
        return a;
    }

    @Override
    public void encode(Boolean bool, ValueEncoderContext valueEncoderContext) throws IOException {
        // Unboxing throws NullPointerException if a null Boolean reaches this encoder.
        valueEncoderContext.add(bool.booleanValue());
    }
}
