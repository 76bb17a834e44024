package com.cyvivel.isteppedinshit.messaging;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

/**
 * Hands the listener to FirebaseInstanceId. The result arrives only through it.
 */
public class FirebaseInstanceIdFetcher implements InstanceIdFetcher {
    @Override
    public void fetch(com.google.android.gms.tasks.OnSuccessListener<InstanceIdResult> onSuccessListener){
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(onSuccessListener);
    }
}
