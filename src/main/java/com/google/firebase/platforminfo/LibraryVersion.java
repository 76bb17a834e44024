/*
 * Immutable name and version pair compared by value, so a set holds each pair only once.
 */
package com.google.firebase.platforminfo;

/**
 * A library's name and version, as "name/version" in the user-agent string.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        this.version = version;
    }

    public String getLibraryName() {
        return this.libraryName;
    }

    public String getVersion() {
        return this.version;
    }

    // Held in sets: one entry per name and version.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion other = (LibraryVersion) obj;
        // Both fields must be non-null, because equals and hashCode call methods on them directly;
        // a null name or version makes them throw NullPointerException.
        return this.libraryName.equals(other.libraryName) && this.version.equals(other.version);
    }

    @Override
    public int hashCode() {
        // For name "a" and version "b" this is 97 × 31 + 98 = 3105.
        return this.libraryName.hashCode() * 31 + this.version.hashCode();
    }
}
