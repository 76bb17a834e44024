/*
 * Checks which heartbeat DefaultHeartBeatInfo reports: global, SDK, both (COMBINED) or none. Each
 * heartbeat is due once a full day has passed since its last recorded send. HeartBeatInfoStorage
 * records a send each time it answers true, so the order of calls matters. A fresh getInstance
 * call sees the sends recorded before it.
 */
package com.google.firebase.heartbeatinfo;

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

    private static HeartBeatInfo heartBeatInfo() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run runs component work on the calling thread. Registering the application
        // Context lets DefaultHeartBeatInfo.component() obtain it.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class), DefaultHeartBeatInfo.component());
        return runtime.get(HeartBeatInfo.class);
    }

    @Test
    public void firstCallIsCombinedThenNoneTheSameDay() {
        HeartBeatInfo info = heartBeatInfo();

        assertEquals(HeartBeatInfo.HeartBeat.COMBINED, info.getHeartBeatCode("fire-one"));
        assertEquals(HeartBeatInfo.HeartBeat.NONE, info.getHeartBeatCode("fire-one"));
        // The global heartbeat was just sent by the first call, but fire-two's own is still due,
        // so only SDK.
        assertEquals(HeartBeatInfo.HeartBeat.SDK, info.getHeartBeatCode("fire-two"));
    }

    @Test
    public void globalWhenOnlyTheGlobalHeartBeatIsADayOld() {
        Context context = RuntimeEnvironment.getApplication();
        HeartBeatInfoStorage storage = HeartBeatInfoStorage.getInstance(context);
        long now = System.currentTimeMillis();
        // The global send is recorded two days back, so it is due now; the SDK send recorded now
        // is not.
        storage.shouldSendGlobalHeartBeat(now - 2 * DAY);
        storage.shouldSendSdkHeartBeat("fire-one", now);

        assertEquals(HeartBeatInfo.HeartBeat.GLOBAL, new DefaultHeartBeatInfo(context).getHeartBeatCode("fire-one"));
    }

    @Test
    public void storageAnswersWhetherADayHasPassed() {
        HeartBeatInfoStorage storage = HeartBeatInfoStorage.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(storage.shouldSendSdkHeartBeat("fire-one", 1000L));
        // 1000 + DAY - 1 is one millisecond short of a day, so false. At 1000 + DAY it is due and
        // recorded, so asking again gives false.
        assertFalse(storage.shouldSendSdkHeartBeat("fire-one", 1000L + DAY - 1));
        assertTrue(storage.shouldSendSdkHeartBeat("fire-one", 1000L + DAY));
        assertFalse(HeartBeatInfoStorage.getInstance(RuntimeEnvironment.getApplication()).shouldSendSdkHeartBeat("fire-one", 1000L + DAY));
    }
}
