package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h_2 {
    private final d_2 b;
    private final String a;

    /**
     * The registered part is built once here; the controller's entries are read again on every
     * call to a().
     */
    c_2(Set<f_2> set, d_2 heartBeatController) {
        this.a = d(set);
        this.b = heartBeatController;
    }

    public static Component<h_2> b() {
        Component.Builder builder = Component.builder(h_2.class);
        builder.add(Dependency.setOf(f_2.class));
        builder.factory(container -> new c_2(container.setOf(f_2.class), d_2.a()));
        return builder.build();
    }

    // Joins the entries as "name/version", separated by spaces
    private static String d(Set<f_2> set) {
        // Entries with b() "x", c() "1" and b() "y", c() "2" give "x/1 y/2"; an empty set gives
        // "", and order follows the set's iteration.
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<f_2> it = set.iterator();
        while (it.hasNext()) {
            f_2 heartBeatInfo = it.next();
            stringBuilder.append(heartBeatInfo.b());
            stringBuilder.append('/');
            stringBuilder.append(heartBeatInfo.c());
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String a() {
        // With no controller entries the fixed part is returned as is, with no trailing space.
        if (this.b.b().isEmpty()) {
            return this.a;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.a);
        stringBuilder.append(" ");
        stringBuilder.append(d(this.b.b()));
        return stringBuilder.toString();
    }
}
