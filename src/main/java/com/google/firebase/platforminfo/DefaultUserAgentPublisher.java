/*
 * Builds the user-agent string from two sources. The LibraryVersion set that the container gathers
 * is joined once, in the constructor. The process-wide registrar is read and joined again on each
 * getUserAgent call. component() wires the set dependency and the registrar singleton into the
 * constructor, and getUserAgent appends the registrar's part after a single space.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final GlobalLibraryVersionRegistrar registrar;
    private final String libraryVersionsUserAgent;

    /**
     * The registered part is built once here; the registrar's entries are read again on every
     * call to getUserAgent().
     */
    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registrar) {
        this.libraryVersionsUserAgent = toUserAgent(set);
        this.registrar = registrar;
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> new DefaultUserAgentPublisher(container.setOf(LibraryVersion.class),
                        GlobalLibraryVersionRegistrar.getInstance()))
                .build();
    }

    // Joins the entries as "name/version", separated by spaces
    private static String toUserAgent(Set<LibraryVersion> set) {
        // Entries with name "x", version "1" and name "y", version "2" give "x/1 y/2"; an empty set
        // gives "", and order follows the set's iteration.
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = it.next();
            stringBuilder.append(libraryVersion.getLibraryName());
            stringBuilder.append('/');
            stringBuilder.append(libraryVersion.getVersion());
            // Checking hasNext after each entry puts a space only between entries, never after the
            // last one.
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }

    @Override
    public String getUserAgent() {
        // With no registrar entries the fixed part is returned as is, with no trailing space.
        if (this.registrar.getRegisteredVersions().isEmpty()) {
            return this.libraryVersionsUserAgent;
        }
        // With the fixed part "x/1" and a registered "y/2" this gives "x/1 y/2". If the
        // container's set was empty but the registrar is not, the result begins with a space.
        return this.libraryVersionsUserAgent + " " + toUserAgent(this.registrar.getRegisteredVersions());
    }
}
