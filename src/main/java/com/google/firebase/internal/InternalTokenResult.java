/*
 * Wraps one token string as a value object: equality, hash and string form all come from that
 * single field, through the Play services Objects helpers.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

public class InternalTokenResult {
    private String token;

    public InternalTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Equality and hash depend only on the token string; two null tokens are equal.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses, and it is false for a null obj, so equals(null)
        // returns false.
        if (!(obj instanceof InternalTokenResult)) {
            return false;
        }
        return Objects.equal(this.token, ((InternalTokenResult) obj).token);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.token);
    }

    @Override
    public String toString() {
        // The output includes the raw token value.
        return Objects.toStringHelper(this).add("token", this.token).toString();
    }
}
