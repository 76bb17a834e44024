package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds b_2 from the Context the container supplies; stateless, so one shared instance is enough.
 */
final class a_2 implements ComponentFactory {
    private static final a_2 a = new a_2();

    private a_2() {
    }

    public static ComponentFactory b() {
        return a;
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        return new b_2(componentContainer.get(Context.class));
    }
}
