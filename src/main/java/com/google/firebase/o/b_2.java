package com.google.firebase.o;

import com.google.android.gms.common.internal.Objects;

public class b_2 {
    private String a;

    public b_2(String str) {
        this.a = str;
    }

    public String a() {
        return this.a;
    }

    /**
     * Equality and hash depend only on the token string; two null tokens are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof b_2)) {
            return false;
        }
        return Objects.equal(this.a, ((b_2) obj).a);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.a);
    }

    @Override
    public String toString() {
        // The output includes the raw token value.
        Objects.ToStringHelper helper = Objects.toStringHelper(this);
        helper.add("token", this.a);
        return helper.toString();
    }
}
