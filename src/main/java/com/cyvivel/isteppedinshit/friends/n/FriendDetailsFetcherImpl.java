/*
 * Loads Graph details for a list of Facebook ids as one asynchronous batch and reports the parsed
 * friends once the whole batch finishes. fetchDetails builds one details request per id, each
 * asking for id, name and picture url, and every request's callback parses its own response and
 * appends to a list shared by the whole batch. The batch callback then hands that list to the
 * caller. Failed or unparseable ids are simply absent from it: their errors are logged, not
 * reported.
 */
package com.cyvivel.isteppedinshit.friends.n;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendDetailsFetcherImpl implements FriendDetailsFetcher {

    private final GraphApi facebookAPI;
    private final FriendConverter converter;
    private final Logger logger;

    /**
     * All three collaborators are required, so a null one fails here rather than on the first
     * fetch.
     */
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

    @Override
    public void fetchDetails(com.facebook.AccessToken accessToken, List<String> facebookIds, final FriendDetailsCallback callback) {
        if (accessToken == null)
            throw new IllegalArgumentException("accessToken");

        // An empty id list is rejected, so the batch always holds at least one request.
        if (facebookIds == null || facebookIds.size() == 0)
            throw new IllegalArgumentException("facebookIds");

        if (callback == null)
            throw new IllegalArgumentException("callback");

        // Shared by every per-id callback and read by the batch callback once the requests have
        // completed.
        final List<Friend> friends = new ArrayList<>();
        GraphRequestBatch batch = new GraphRequestBatch(requestAllDetails(accessToken, facebookIds, friends));
        batch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests) {
                // Fires even when some ids failed; with three ids and one error response the list
                // holds two friends.
                callback.onDetailsReceived(friends);
            }
        });
        batch.executeAsync();
    }

    //region Private
    private GraphRequest requestDetails(com.facebook.AccessToken accessToken, final String facebookId, final List<Friend> friends) {
        GraphRequest request = facebookAPI.createDetailsRequest(accessToken, facebookId, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                onDetailsResponse(facebookId, response, friends);
            }
        });
        // The fields limit each response to id, name and picture url, which is all the converter
        // receives.
        request.setParameters(createFieldsBundle());
        return request;
    }

    private List<GraphRequest> requestAllDetails(com.facebook.AccessToken accessToken, List<String> facebookIds, final List<Friend> friends) {
        List<GraphRequest> requests = new ArrayList<>();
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

    private void onDetailsResponse(String facebookId, GraphResponse response, List<Friend> friends) {
        if (response == null)
            return;

        FacebookRequestError error = response.getError();

        // The id is skipped after logging, and the caller is never told which ids failed.
        if (error != null) {
            logger.logMessage("Error getting details for " + facebookId + ". " +
                    "Error " + error.toString() + " Error sub code: " + error.getSubErrorCode());
            return;
        }

        Friend friend = parseFriend(response);
        if (friend != null)
            friends.add(friend);
    }

    /**
     * Returns null when the body has no JSON object or conversion throws, so such an id is dropped
     * with only a log entry.
     */
    private Friend parseFriend(GraphResponse response) {
        JSONObject json = response.getJSONObject();
        if (json == null)
            return null;

        try {
            return converter.convert(json);

        } catch (JSONException pe) {
            logger.logError(pe);
        }

        return null;
    }
    //endregion
}
