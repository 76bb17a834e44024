/*
 * Builds a ComponentRuntime from two LibraryVersion set components and DefaultUserAgentPublisher,
 * then splits the user agent on spaces. The component versions come first, in any order, as
 * name/version. The versions from GlobalLibraryVersionRegistrar follow, in the order it returns
 * them.
 */
package com.google.firebase.platforminfo;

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
        // The registrar is one shared instance, so it may hold versions registered elsewhere; the
        // test compares against whatever it returns rather than a fixed list.
        GlobalLibraryVersionRegistrar.getInstance().registerVersion("fire-global", "3.0");
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.intoSet(new LibraryVersion("fire-x", "1.0"), LibraryVersion.class),
                Component.intoSet(new LibraryVersion("fire-y", "2.1"), LibraryVersion.class), DefaultUserAgentPublisher.component());

        List<String> parts = Arrays.asList(runtime.get(UserAgentPublisher.class).getUserAgent().split(" "));

        assertEquals(new HashSet<>(Arrays.asList("fire-x/1.0", "fire-y/2.1")), new HashSet<>(parts.subList(0, 2)));
        List<String> global = new ArrayList<>();
        for (LibraryVersion version : GlobalLibraryVersionRegistrar.getInstance().getRegisteredVersions()) {
            global.add(version.getLibraryName() + "/" + version.getVersion());
        }
        assertEquals(global, parts.subList(2, parts.size()));
        assertEquals(true, global.contains("fire-global/3.0"));
    }
}
