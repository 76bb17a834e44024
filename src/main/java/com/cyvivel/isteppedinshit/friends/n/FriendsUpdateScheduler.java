package com.cyvivel.isteppedinshit.friends.n;

import com.cyvivel.isteppedinshit.friends.Friend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a Friend from a Graph API user object requested with the fields id, name and
 * picture{url}.
 */
public class FriendsUpdateScheduler implements FriendConverter {
    @Override
    public Friend convert(JSONObject json) throws JSONException {
        // A user without a picture url gets null.
        String photoUrl = json.getJSONObject("picture").getJSONObject("data").optString("url", null);
        return new Friend(json.getString("id"), json.getString("name"), photoUrl);
    }
}
