package com.cyvivel.isteppedinshit.messaging;

import com.google.firebase.iid.w;

/**
 * The result goes to the given listener rather than being returned.
 */
public interface InstanceIdFetcher {
    void fetch(c.c.b.b.g.g_2<w> onCompleteListener);
}
