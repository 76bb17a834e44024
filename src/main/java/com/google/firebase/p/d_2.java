package com.google.firebase.p;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Library versions registered for the whole process, outside the component runtime; read again on
 * every user-agent request.
 */
public class d_2 {
    private static final d_2 a = new d_2();
    private final Set<f_2> b = new LinkedHashSet();

    d_2() {
    }

    public static d_2 a() {
        return a;
    }

    public void c(String name, String version) {
        synchronized (this.b) {
            this.b.add(new f_2(name, version));
        }
    }

    // A copy, in the order of registration.
    Set<f_2> b() {
        synchronized (this.b) {
            return Collections.unmodifiableSet(new LinkedHashSet(this.b));
        }
    }
}
