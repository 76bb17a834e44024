// Stand-in for the Facebook SDK's CallbackManager. The stand-in's login answers its callback
// directly on the main looper (see LoginManager) and starts no activity, so no activity result is
// ever meant for a CallbackManager: onActivityResult always answers false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
