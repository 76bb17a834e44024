/*
 * Answers which heartbeat kind is due for a tag. component() asks the container for a Context, and
 * the shared factory passes it to the constructor, which opens HeartBeatInfoStorage.
 * getHeartBeatCode then folds the storage's per-tag and global due checks into one HeartBeat
 * value.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class DefaultHeartBeatInfo implements HeartBeatInfo {
    private HeartBeatInfoStorage storage;

    DefaultHeartBeatInfo(Context context) {
        this.storage = HeartBeatInfoStorage.getInstance(context);
    }

    public static Component<HeartBeatInfo> component() {
        return Component.builder(HeartBeatInfo.class)
                .add(Dependency.required(Context.class))
                .factory(DefaultHeartBeatInfoFactory.getInstance())
                .build();
    }

    @Override
    public HeartBeat getHeartBeatCode(String heartBeatTag) {
        // Both checks use one timestamp so they judge the same instant.
        long currentTimeMillis = System.currentTimeMillis();
        // Each check writes the time to storage when it returns true, so the query has side
        // effects: a second call for the same tag within a day gets NONE.
        boolean isSdkEnabled = this.storage.shouldSendSdkHeartBeat(heartBeatTag, currentTimeMillis);
        boolean isGlobalEnabled = this.storage.shouldSendGlobalHeartBeat(currentTimeMillis);
        // Both true gives COMBINED, only global gives GLOBAL, only SDK gives SDK, neither gives
        // NONE.
        if (isSdkEnabled && isGlobalEnabled) {
            return HeartBeat.COMBINED;
        }
        if (isGlobalEnabled) {
            return HeartBeat.GLOBAL;
        }
        if (isSdkEnabled) {
            return HeartBeat.SDK;
        }
        return HeartBeat.NONE;
    }
}
