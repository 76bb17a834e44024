package com.google.firebase.k.g;

import com.google.firebase.k.e_2;
import com.google.firebase.k.f_2;

import java.io.IOException;

final class b_2 implements e_2<Boolean> {
    private static final b_2 a = new b_2();

    private b_2() {
    }

    public static e_2<Boolean> b() {
        return a;
    }

    @Override
    public void a(Boolean bool, f_2 valueEncoderContext) throws IOException {
        // Unboxing throws NullPointerException if a null Boolean reaches this encoder.
        valueEncoderContext.d(bool.booleanValue());
    }
}
