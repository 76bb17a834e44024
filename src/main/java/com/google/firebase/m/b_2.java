package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class b_2 implements c_2 {
    private d_2 a;

    b_2(Context context) {
        this.a = d_2.a(context);
    }

    public static Component<c_2> b() {
        Component.Builder builder = Component.builder(c_2.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(com.google.firebase.m.a_2.b());
        return builder.build();
    }

    @Override
    public c_2.a_2 a(String str) {
        // Both checks use one timestamp so they judge the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        boolean isSdkEnabled = this.a.c(str, currentTimeMillis);
        boolean isGlobalEnabled = this.a.b(currentTimeMillis);
        // Both true gives COMBINED, only global gives GLOBAL, only SDK gives SDK, neither gives
        // NONE.
        if (isSdkEnabled && isGlobalEnabled) {
            return c_2.a_2.COMBINED;
        }
        if (isGlobalEnabled) {
            return c_2.a_2.GLOBAL;
        }
        if (isSdkEnabled) {
            return c_2.a_2.SDK;
        }
        return c_2.a_2.NONE;
    }
}
