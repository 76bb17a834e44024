package com.google.firebase.p;

/**
 * A library's name and version, as "name/version" in the user-agent string.
 */
public final class f_2 {
    private final String a;
    private final String b;

    public f_2(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public String b() {
        return this.a;
    }

    public String c() {
        return this.b;
    }

    // Held in sets: one entry per name and version.
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof f_2)) {
            return false;
        }
        f_2 other = (f_2) obj;
        return this.a.equals(other.a) && this.b.equals(other.b);
    }

    @Override
    public int hashCode() {
        return this.a.hashCode() * 31 + this.b.hashCode();
    }
}
