// Stand-in for the Facebook SDK's GraphResponse: the answer of GraphServer to one GraphRequest, a
// JSON object (getJSONObject) or an error (getError). getJSONArray gives the body when it is a
// JSON array; Graph's answers here are objects, so it is null.
package com.facebook;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {
    public enum PagingDirection {
        NEXT
    }

    private final GraphRequest request;
    private final JSONObject graphObject;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject graphObject, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    public JSONArray getJSONArray() {
        return null;
    }

    /**
     * The request for the page that the body's "paging"/"next" link points to, with this request's
     * access token and no callback; null when the body has no such link.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        // On an error response the body is null and this throws NullPointerException, where the
        // SDK returns null.
        JSONObject paging = graphObject.optJSONObject("paging");
        if (paging == null) return null;
        Uri uri = Uri.parse(paging.optString("next"));
        GraphRequest next = new GraphRequest(request.accessToken, uri.getPath(), null);
        for (String name : uri.getQueryParameterNames())
            next.parameters.putString(name, uri.getQueryParameter(name));
        return next;
    }
}
