// Stand-in for Firebase Authentication's UserInfo: a user's id at one provider.
package com.google.firebase.auth;

public interface UserInfo {
    String getUid();

    String getProviderId();
}
