package com.google.firebase.o;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class TokenResultTest {
    @Test
    public void equalityAndHashFollowTheToken() {
        assertEquals(new b_2("token-1"), new b_2("token-1"));
        assertEquals(new b_2("token-1").hashCode(), new b_2("token-1").hashCode());
        assertNotEquals(new b_2("token-1"), new b_2("token-2"));
        assertEquals(new b_2(null), new b_2(null));
    }
}
