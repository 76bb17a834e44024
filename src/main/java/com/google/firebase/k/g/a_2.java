package com.google.firebase.k.g;

import com.google.firebase.k.e_2;
import com.google.firebase.k.f_2;

import java.io.IOException;

/**
 * Stateless, so one shared instance serves every String value.
 */
final class a_2 implements e_2<String> {
    private static final a_2 a = new a_2();

    private a_2() {
    }

    public static e_2<String> b() {
        return a;
    }

    @Override
    public void a(String str, f_2 valueEncoderContext) throws IOException {
        valueEncoderContext.c(str);
    }
}
