/*
 * Maps one friend's Graph JSON object to a Friend; callers log any JSONException.
 */
package com.cyvivel.isteppedinshit.friends.n;

import com.cyvivel.isteppedinshit.friends.Friend;

import org.json.JSONException;
import org.json.JSONObject;

public interface FriendConverter {
    Friend convert(JSONObject json) throws JSONException;
}
