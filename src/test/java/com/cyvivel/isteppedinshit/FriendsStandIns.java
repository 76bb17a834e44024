/*
 * JUnit rule that gives each test a cleared Firebase database and signed-out Firebase and Facebook
 * sessions. It can also write a Facebook user file whose path goes into the "facebook.data" system
 * property. before() creates a temporary folder and clears state; after() clears state again,
 * removes the property and deletes the folder. Tests use useFriends to describe users, logIn to
 * sign in, and read to fetch a database value synchronously.
 */
package com.cyvivel.isteppedinshit;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphServer;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/** Empties the Firebase and Facebook stand-ins before and after each test and serves them Facebook data. */
public class FriendsStandIns extends ExternalResource {
    /**
     * The folder is held as a field rather than declared as a separate rule, so before() and
     * after() create and delete it themselves, in that order around reset().
     */
    private final TemporaryFolder folder = new TemporaryFolder();

    @Override
    protected void before() throws Throwable {
        folder.create();
        reset();
    }

    @Override
    protected void after() {
        // Clearing after each test as well as before it keeps data and sign-in from leaking into
        // whatever runs next.
        reset();
        // The property is removed so that a later test that skips useFriends does not see an old,
        // already deleted file path.
        System.clearProperty("facebook.data");
        folder.delete();
    }

    private static void reset() {
        // Setting the root reference to null removes every value in the database.
        FirebaseDatabase.getInstance().getReference("/").setValue(null);
        FirebaseAuth.getInstance().signOut();
        LoginManager.getInstance().logOut();
    }

    /** Ann Smith (1001) and her friends 1002, 1003, ... with the given names, none with a picture. */
    public void useFriends(String... friendNames) throws Exception {
        JSONArray users = new JSONArray();
        JSONArray friendIds = new JSONArray();
        for (int i = 0; i < friendNames.length; i++) {
            // Friend ids count up from 1002, so three names give 1002, 1003 and 1004, listed in
            // the same order in the owner's friends array.
            String id = String.valueOf(1002 + i);
            friendIds.put(id);
            users.put(new JSONObject().put("id", id).put("name", friendNames[i]));
        }
        // The owner entry, id 1001, is added after the friends, and the top-level "me" field holds
        // that id.
        users.put(new JSONObject().put("id", "1001").put("name", "Ann Smith").put("friends", friendIds));
        File file = folder.newFile();
        Files.write(file.toPath(), new JSONObject().put("me", "1001").put("users", users).toString()
                .getBytes(StandardCharsets.UTF_8));
        // Only the path goes into the property; the file stays in the temporary folder until
        // after() deletes it.
        System.setProperty("facebook.data", file.getPath());
    }

    /** Logs in to Facebook and signs in to Firebase with the token. */
    public static void logIn() {
        AccessToken token = GraphServer.logIn();
        AccessToken.setCurrentAccessToken(token);
        // The same Facebook token sets the SDK's current token and builds the Firebase credential;
        // the sign-in task this returns is not waited on here.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential(token.getToken()));
    }

    /** The value at path in the database stand-in. */
    public static Object read(String path) {
        // A one-element array lets the anonymous listener hand back the value, since it can only
        // capture effectively final locals.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling runs the listener's callback before returning. If it has not fired by then, or
        // the read is cancelled, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return value[0];
    }
}
