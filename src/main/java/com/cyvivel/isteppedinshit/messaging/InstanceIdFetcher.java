package com.cyvivel.isteppedinshit.messaging;

import com.google.firebase.iid.InstanceIdResult;

/**
 * The result goes to the given listener rather than being returned.
 */
public interface InstanceIdFetcher {
    void fetch(com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult> onSuccessListener);
}
