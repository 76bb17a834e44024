/*
 * Lets the component runtime build DefaultHeartBeatInfo: create asks the container for a Context
 * and hands it to the constructor, which opens the heartbeat preferences from it.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Builds DefaultHeartBeatInfo from the Context the container supplies; stateless, so one shared
 * instance is enough.
 */
final class DefaultHeartBeatInfoFactory implements ComponentFactory {
    private static final DefaultHeartBeatInfoFactory INSTANCE = new DefaultHeartBeatInfoFactory();

    private DefaultHeartBeatInfoFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        // The container can supply Context here because DefaultHeartBeatInfo.component() declares
        // it as a required dependency.
        return new DefaultHeartBeatInfo(componentContainer.get(Context.class));
    }
}
