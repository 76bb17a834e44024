// Stand-in for the Facebook SDK's LoginManager: no login dialog; logInWithReadPermissions logs in
// the user that the stand-in's data file names (see com.facebook.GraphServer), sets the current
// AccessToken and answers the last registered FacebookCallback on the main looper: onSuccess with
// a LoginResult, or onError when there is no data file or no such user. The permissions asked for
// are not checked.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphServer;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        // The CallbackManager argument is ignored, where the SDK registers the callback with it.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken accessToken;
                try {
                    accessToken = GraphServer.logIn();
                } catch (FacebookException e) {
                    callback.onError(e);
                    return;
                }
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        // Only the current token is cleared; GraphServer keeps answering requests that carry the
        // old token, since issued tokens stay valid for the process.
        AccessToken.setCurrentAccessToken(null);
    }
}
