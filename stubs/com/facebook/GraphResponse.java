// Stand-in for the Facebook SDK's GraphResponse: the answer of GraphServer to one GraphRequest.
// As in the SDK, the body is read as a JSON object (getJSONObject) or a JSON array (getJSONArray,
// non-null only when the body is an array; Graph's answers here are objects), and an "error"
// object in the body becomes getError() with no body.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GraphResponse {
    public enum PagingDirection {
        NEXT,
        PREVIOUS
    }

    private final GraphRequest request;
    private final JSONObject graphObject;
    private final JSONArray graphObjectArray;
    private final FacebookRequestError error;

    GraphResponse(GraphRequest request, JSONObject graphObject, JSONArray graphObjectArray, FacebookRequestError error) {
        this.request = request;
        this.graphObject = graphObject;
        this.graphObjectArray = graphObjectArray;
        this.error = error;
    }

    static GraphResponse fromBody(GraphRequest request, int statusCode, String body) {
        Object parsed;
        try {
            parsed = new JSONTokener(body).nextValue();
        } catch (JSONException e) {
            return new GraphResponse(request, null, null, new FacebookRequestError(statusCode, -1, -1, null, e.toString()));
        }
        if (parsed instanceof JSONArray)
            return new GraphResponse(request, null, (JSONArray) parsed, null);
        if (!(parsed instanceof JSONObject))
            return new GraphResponse(request, null, null, null);
        JSONObject object = (JSONObject) parsed;
        JSONObject error = object.optJSONObject("error");
        if (error == null)
            return new GraphResponse(request, object, null, null);
        return new GraphResponse(request, null, null, new FacebookRequestError(statusCode, error.optInt("code", -1),
                error.optInt("error_subcode", -1), error.optString("type", null), error.optString("message", null)));
    }

    public FacebookRequestError getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return graphObject;
    }

    public JSONArray getJSONArray() {
        return graphObjectArray;
    }

    /**
     * The request for the page the body's paging link points to, with this request's access token
     * and no callback; null when the body has no such link.
     */
    public GraphRequest getRequestForPagedResults(PagingDirection direction) {
        if (graphObject == null) return null;
        JSONObject paging = graphObject.optJSONObject("paging");
        if (paging == null) return null;
        String link = paging.optString(direction == PagingDirection.NEXT ? "next" : "previous", null);
        if (link == null) return null;
        Uri uri = Uri.parse(link);
        Bundle parameters = new Bundle();
        for (String name : uri.getQueryParameterNames())
            parameters.putString(name, uri.getQueryParameter(name));
        return new GraphRequest(request.accessToken, uri.getPath(), parameters, null);
    }

    @Override
    public String toString() {
        return "{Response: " + (graphObject != null ? graphObject : graphObjectArray) + ", error: " + error + "}";
    }
}
