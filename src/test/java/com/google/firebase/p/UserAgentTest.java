package com.google.firebase.p;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UserAgentTest {
    @Test
    public void userAgentListsRegisteredVersions() {
        d_2.a().c("fire-global", "3.0");
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new f_2("fire-x", "1.0"), f_2.class),
                Component.intoSet(new f_2("fire-y", "2.1"), f_2.class), c_2.b());

        List<String> parts = Arrays.asList(runtime.get(h_2.class).a().split(" "));

        assertEquals(new HashSet<>(Arrays.asList("fire-x/1.0", "fire-y/2.1")), new HashSet<>(parts.subList(0, 2)));
        List<String> global = new ArrayList<>();
        for (f_2 version : d_2.a().b()) {
            global.add(version.b() + "/" + version.c());
        }
        assertEquals(global, parts.subList(2, parts.size()));
        assertEquals(true, global.contains("fire-global/3.0"));
    }
}
