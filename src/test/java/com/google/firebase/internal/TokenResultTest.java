/*
 * Checks that InternalTokenResult's equals and hashCode follow its token string alone, with two
 * null tokens counting as equal.
 */
package com.google.firebase.internal;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class TokenResultTest {
    @Test
    public void equalityAndHashFollowTheToken() {
        assertEquals(new InternalTokenResult("token-1"), new InternalTokenResult("token-1"));
        assertEquals(new InternalTokenResult("token-1").hashCode(), new InternalTokenResult("token-1").hashCode());
        assertNotEquals(new InternalTokenResult("token-1"), new InternalTokenResult("token-2"));
        assertEquals(new InternalTokenResult(null), new InternalTokenResult(null));
    }
}
