/*
 * Holds a process-wide, insertion-ordered set of library versions. registerVersion adds under the
 * set's own lock, and getRegisteredVersions returns a read-only snapshot taken under the same
 * lock, so readers never iterate the live set.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Library versions registered for the whole process, outside the component runtime; read again on
 * every user-agent request.
 */
public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    GlobalLibraryVersionRegistrar() {
    }

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    public void registerVersion(String name, String version) {
        synchronized (this.versions) {
            // Adding a name and version pair that is already present changes nothing, since the
            // set compares entries through LibraryVersion's equals and hashCode.
            this.versions.add(new LibraryVersion(name, version));
        }
    }

    // A copy, in the order of registration.
    Set<LibraryVersion> getRegisteredVersions() {
        synchronized (this.versions) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(this.versions));
        }
    }
}
