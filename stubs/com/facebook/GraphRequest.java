// Stand-in for the Facebook SDK's GraphRequest: a GET of a Graph path with parameters, answered
// by GraphServer (the stand-in's Graph API) instead of graph.facebook.com. executeAsync answers
// the callback on the main looper.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    final AccessToken accessToken;
    final String graphPath;
    Bundle parameters = new Bundle();
    Callback callback;

    GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** Requests "me/friends"; the callback gets the page's "data" array (null on error). */
    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject result = response.getJSONObject();
                callback.onCompleted(result != null ? result.optJSONArray("data") : null, response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns nothing, where the SDK returns the GraphRequestAsyncTask that runs the request.
     */
    public void executeAsync() {
        new GraphRequestBatch(Collections.singletonList(this)).executeAsync();
    }
}
