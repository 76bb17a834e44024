/*
 * Fetches the friend list page by page from the Graph API, calling onFriendsReceived once for each
 * page. fetchFriends sends the first request with id, name and picture url fields. handleResponse
 * checks each response for an error, converts its array, reports it, and only then follows the
 * next-page link, whose callback pulls the array out of the page's "data" field. A page with an
 * error calls onError and stops paging, while pages already reported stay reported. Callers must
 * merge the partial lists, since no final completion signal is sent.
 */
package com.cyvivel.isteppedinshit.friends.n;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFetcherImpl implements FriendsFetcher {

    private final GraphApi facebookAPI;
    private final FriendConverter converter;
    private final Logger logger;

    public FriendsFetcherImpl(GraphApi facebookAPI, FriendConverter converter, Logger logger) {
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
    public void fetchFriends(com.facebook.AccessToken accessToken, FriendsCallback callback) {
        if (accessToken == null)
            throw new IllegalArgumentException("accessToken");
        if (callback == null)
            throw new IllegalArgumentException("callback");

        // The first page uses the JSON-array callback, which receives the array already extracted;
        // later pages use createPageCallback instead.
        GraphRequest request = facebookAPI.createFriendsListRequest(accessToken, createFriendsListCallback(callback));
        request.setParameters(createRequestParams());
        request.executeAsync();
    }

    private GraphRequest.GraphJSONArrayCallback createFriendsListCallback(final FriendsCallback callback) {
        return new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                handleResponse(jsonArray, graphResponse, callback);
            }
        };
    }

    private GraphRequest.Callback createPageCallback(final FriendsCallback callback) {
        return new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // A null page response is dropped without calling onError, which ends the paging.
                if (response == null)
                    return;

                // A later page is a JSON object that holds its friends under "data".
                JSONArray jsonArray = response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data");
                handleResponse(jsonArray, response, callback);
            }
        };
    }

    private static String getFriendFields() {
        return "id,name,picture{url}";
    }

    // Follows the paging link of the response, if there is one
    private void requestNextPage(GraphResponse graphResponse, FriendsCallback callback) {
        // Returns null when the response has no next link, which is how paging stops on the last
        // page.
        GraphRequest request = graphResponse.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
        if (request != null) {
            // The callback is replaced so each following page also reaches handleResponse and
            // chains on to the next.
            request.setCallback(createPageCallback(callback));
            request.executeAsync();
        }
    }

    private static Bundle createRequestParams() {
        Bundle bundle = new Bundle();
        bundle.putString("fields", getFriendFields());
        return bundle;
    }

    private void handleResponse(JSONArray jsonArray, GraphResponse graphResponse, FriendsCallback callback) {
        // Reporting comes before the next request, so with three pages onFriendsReceived fires
        // three times in page order, each request starting only after the previous page was
        // reported.
        if (hasError(graphResponse))
            callback.onError();
        else {
            callback.onFriendsReceived(parseFriends(jsonArray));
            requestNextPage(graphResponse, callback);
        }
    }

    /**
     * Dereferences graphResponse, so it must be non-null; an error is logged with its sub code.
     */
    private boolean hasError(GraphResponse graphResponse) {
        FacebookRequestError requestError = graphResponse.getError();
        if (requestError != null) {
            logger.logMessage(requestError.toString() + " Error sub code: " + requestError.getSubErrorCode());
            return true;
        }
        return false;
    }

    private List<Friend> parseFriends(JSONArray jsonArray) {
        List<Friend> friends = new ArrayList<>();
        if (jsonArray == null)
            return friends;

        // A bad element is logged and skipped, so the list can be shorter than the array; a null
        // array yields an empty list that is still reported as a page.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject current = jsonArray.getJSONObject(i);
                if (current != null)
                    friends.add(converter.convert(current));

            } catch (JSONException ex) {
                logger.logError(ex);
            }
        }
        return friends;
    }

}
