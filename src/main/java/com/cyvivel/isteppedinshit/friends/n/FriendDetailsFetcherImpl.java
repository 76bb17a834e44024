package com.cyvivel.isteppedinshit.friends.n;

import android.os.Bundle;

import com.facebook.n;
import com.facebook.s;
import com.facebook.u;
import com.facebook.v;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches details for several ids in one batch and reports all collected friends together once the
 * batch completes.
 */
public class FriendDetailsFetcherImpl implements FriendDetailsFetcher {

    private final GraphApi facebookAPI;
    private final FriendConverter converter;
    private final Logger logger;

    public FriendDetailsFetcherImpl(GraphApi facebookAPI, FriendConverter converter, Logger logger) {
        if (facebookAPI == null)
            throw new IllegalArgumentException("facebookAPI");
        if (converter == null)
            throw new IllegalArgumentException("converter");
        if (logger == null)
            throw new IllegalArgumentException("logger");

        this.facebookAPI = facebookAPI;
        this.converter = converter;
        this.logger = logger;
    }

    /**
     * A null or empty id list throws, so a batch is never built without requests.
     */
    @Override
    public void fetchDetails(com.facebook.a_2 accessToken, List<String> facebookIds, final FriendDetailsCallback callback) {
        if (accessToken == null)
            throw new IllegalArgumentException("accessToken");

        if (facebookIds == null || facebookIds.size() == 0)
            throw new IllegalArgumentException("facebookIds");

        if (callback == null)
            throw new IllegalArgumentException("callback");

        // Shared by every per-id callback. Each successful response appends one friend, so the
        // order is the order the callbacks run in, not the id order.
        final List<Friend> friends = new ArrayList<>();
        u batch = new u(requestAllDetails(accessToken, facebookIds, friends));
        // Fires once for the whole batch. Ids that failed or did not parse are simply absent from
        // the list, and no error callback exists.
        batch.e(new u.a_2() {
            @Override
            public void a(u graphRequests) {
                callback.onDetailsReceived(friends);
            }
        });
        batch.k();
    }

    //region Private
    private s requestDetails(com.facebook.a_2 accessToken, final String facebookId, final List<Friend> friends) {
        s request = facebookAPI.createDetailsRequest(accessToken, facebookId, new s.f_2() {
            @Override
            public void a(v response) {
                onDetailsResponse(facebookId, response, friends);
            }
        });
        request.a0(createFieldsBundle());
        return request;
    }

    private List<s> requestAllDetails(com.facebook.a_2 accessToken, List<String> facebookIds, final List<Friend> friends) {
        List<s> requests = new ArrayList<>();
        for (String current : facebookIds)
            requests.add(requestDetails(accessToken, current, friends));

        return requests;
    }

    private static String getFriendFields() {
        return "id,name,picture{url}";
    }

    private static Bundle createFieldsBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("fields", getFriendFields());
        return bundle;
    }

    /**
     * A null response is skipped silently, and an error is logged with its id and sub code.
     * Neither case stops the other ids in the batch.
     */
    private void onDetailsResponse(String facebookId, v response, List<Friend> friends) {
        if (response == null)
            return;

        n error = response.g();

        if (error != null) {
            logger.logError("Error getting details for " + facebookId + ". " +
                    "Error " + error.toString() + " Error sub code: " + error.h());
            return;
        }

        Friend friend = parseFriend(response);
        if (friend != null)
            friends.add(friend);
    }

    /**
     * Returns null when the body is missing or conversion throws, and the caller then adds
     * nothing.
     */
    private Friend parseFriend(v response) {
        JSONObject json = response.i();
        if (json == null)
            return null;

        try {
            return converter.convert(json);

        } catch (JSONException pe) {
            logger.logException(pe);
        }

        return null;
    }
    //endregion
}
