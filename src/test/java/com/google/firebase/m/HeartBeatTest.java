package com.google.firebase.m;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static c_2 heartBeatInfo() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), b_2.b());
        return runtime.get(c_2.class);
    }

    @Test
    public void firstCallIsCombinedThenNoneTheSameDay() {
        c_2 info = heartBeatInfo();

        assertEquals(c_2.a_2.COMBINED, info.a("fire-one"));
        assertEquals(c_2.a_2.NONE, info.a("fire-one"));
        assertEquals(c_2.a_2.SDK, info.a("fire-two"));
    }

    @Test
    public void globalWhenOnlyTheGlobalHeartBeatIsADayOld() {
        Context context = RuntimeEnvironment.getApplication();
        d_2 storage = d_2.a(context);
        long now = System.currentTimeMillis();
        storage.b(now - 2 * DAY);
        storage.c("fire-one", now);

        assertEquals(c_2.a_2.GLOBAL, new b_2(context).a("fire-one"));
    }

    @Test
    public void storageAnswersWhetherADayHasPassed() {
        d_2 storage = d_2.a(RuntimeEnvironment.getApplication());

        assertTrue(storage.c("fire-one", 1000L));
        assertFalse(storage.c("fire-one", 1000L + DAY - 1));
        assertTrue(storage.c("fire-one", 1000L + DAY));
        assertFalse(d_2.a(RuntimeEnvironment.getApplication()).c("fire-one", 1000L + DAY));
    }
}
