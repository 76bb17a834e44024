package com.google.firebase.k.g;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Stateless, so one shared instance serves every String value.
 */
final class a_2 implements ValueEncoder<String> {
    private static final a_2 a = new a_2();

    private a_2() {
    }

    public static ValueEncoder<String> b() {
        return a;
    }

    @Override
    public void encode(String str, ValueEncoderContext valueEncoderContext) throws IOException {
        valueEncoderContext.add(str);
    }
}
