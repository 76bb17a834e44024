package com.cyvivel.isteppedinshit.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.w;

/**
 * Hands the listener to FirebaseInstanceId. The result arrives only through it.
 */
public class FirebaseInstanceIdFetcher implements InstanceIdFetcher {
    @Override
    public void fetch(c.c.b.b.g.g_2<w> onCompleteListener){
        FirebaseInstanceId.l().m().g(onCompleteListener);
    }
}
