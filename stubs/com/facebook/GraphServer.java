// Part of the stand-in for the Facebook SDK, not a class of the SDK: the server side that the
// stand-in's login (LoginManager) and Graph API (GraphRequest) talk to, serving users and their
// friends from a JSON data file.
//
// Setting: the Java system property "facebook.data" holds the path of the data file. The file is
// read anew for every login and every Graph request. Its format:
//
//   {
//     "me": "1001",
//     "users": [
//       {"id": "1001", "name": "Ann Smith", "picture": "https://example.com/ann.jpg", "friends": ["1002", "1003"]},
//       {"id": "1002", "name": "Bob Jones", "picture": "https://example.com/bob.jpg"},
//       {"id": "1003", "name": "Cy Brown"}
//     ]
//   }
//
// "me": id of the user who logs in (absent, null or not among "users": the login fails).
// "users": every user: "id" (string), "name", "picture" (url; optional), "friends" (ids; optional).
// Friendship goes both ways: a user's friends are the ids in their "friends" list, then the users
// whose "friends" list holds them; ids not among "users" are left out.
//
// Login issues a new random token for "me"; a token stays valid for the process. Graph requests
// (GET) are answered from the file for the user whose token they carry (the request's AccessToken,
// or an "access_token" parameter):
//   /me, /<id>          the user with the "fields" asked for (default "id,name"; "id" is always
//                       given): id, name, picture{url} -> {"id":..,"name":..,"picture":{"data":{"url":..}}}
//   /me/friends, /<id>/friends   the friends, page by page: {"data":[users as above],
//                       "paging":{"cursors":{"before":..,"after":..},"next":url,"previous":url}};
//                       "limit" (default 25), "after"/"before" cursors; "next" only while more
//                       remain, "previous" only after the first page; no "paging" on an empty page.
// Errors, in the body's "error" object as on Graph: no token 104, unknown token 190 (OAuthException);
// unknown id 100 with sub code 33 (GraphMethodException); unknown field or bad cursor 100; other
// paths 2500. An unreadable or missing data file fails the request with codes -1.
package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GraphServer {
    private static final String DATA_PROPERTY = "facebook.data";
    private static final int DEFAULT_LIMIT = 25;
    private static final SecureRandom random = new SecureRandom();
    // Token string -> id of the user it was issued to.
    private static final Map<String, String> tokens = new HashMap<>();

    private GraphServer() {
    }

    /** Logs in the data file's "me" user; throws FacebookException when that cannot be done. */
    public static AccessToken logIn() {
        JSONObject data = readData();
        String me = data.isNull("me") ? null : data.optString("me");
        if (me == null || findUser(data, me) == null)
            throw new FacebookException("The Facebook data file names no user to log in");
        byte[] bytes = new byte[48];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        synchronized (tokens) {
            tokens.put(token, me);
        }
        return new AccessToken(token, me);
    }

    static GraphResponse answer(GraphRequest request) {
        JSONObject data;
        try {
            data = readData();
        } catch (FacebookException e) {
            return new GraphResponse(request, null, null, new FacebookRequestError(-1, -1, -1, null, e.getMessage()));
        }
        Bundle parameters = request.parameters;
        String token = parameter(parameters, "access_token");
        if (token == null && request.accessToken != null) token = request.accessToken.getToken();
        if (token == null)
            return error(request, 104, -1, "OAuthException", "An access token is required to request this resource.");
        String me;
        synchronized (tokens) {
            me = tokens.get(token);
        }
        if (me == null) return error(request, 190, -1, "OAuthException", "Invalid OAuth access token.");

        List<String> segments = new ArrayList<>();
        for (String segment : String.valueOf(request.graphPath).split("/"))
            if (!segment.isEmpty()) segments.add(segment);
        if (segments.isEmpty()) return error(request, 100, -1, "GraphMethodException", "Unsupported get request.");
        String id = segments.get(0).equals("me") ? me : segments.get(0);
        JSONObject user = findUser(data, id);
        if (user == null)
            return error(request, 100, 33, "GraphMethodException", "Unsupported get request. Object with ID '" + id
                    + "' does not exist, cannot be loaded due to missing permissions, or does not support this operation.");
        try {
            String fields = parameter(parameters, "fields");
            if (segments.size() == 1)
                return GraphResponse.fromBody(request, 200, userObject(user, fields).toString());
            if (segments.size() == 2 && segments.get(1).equals("friends"))
                return GraphResponse.fromBody(request, 200, friendsPage(data, user, parameters, fields).toString());
            return error(request, 2500, -1, "OAuthException",
                    "Unknown path components: /" + String.join("/", segments.subList(1, segments.size())));
        } catch (IllegalArgumentException e) {
            return error(request, 100, -1, "OAuthException", e.getMessage());
        } catch (JSONException e) {
            return error(request, 100, -1, "OAuthException", e.getMessage());
        }
    }

    private static JSONObject readData() {
        String file = System.getProperty(DATA_PROPERTY);
        if (file == null)
            throw new FacebookException("No Facebook data file: the system property " + DATA_PROPERTY + " is not set");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new FacebookException("Could not read the Facebook data file " + file + ": " + e);
        }
    }

    private static JSONObject findUser(JSONObject data, String id) {
        JSONArray users = data.optJSONArray("users");
        if (users == null) return null;
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && id.equals(user.optString("id", null))) return user;
        }
        return null;
    }

    private static String parameter(Bundle parameters, String name) {
        Object value = parameters.get(name);
        return value == null ? null : String.valueOf(value);
    }

    private static GraphResponse error(GraphRequest request, int code, int subCode, String type, String message) {
        try {
            JSONObject error = new JSONObject().put("message", message).put("type", type).put("code", code);
            if (subCode != -1) error.put("error_subcode", subCode);
            return GraphResponse.fromBody(request, 400, new JSONObject().put("error", error).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // "id,name,picture{url}" -> {id=null, name=null, picture=url}
    private static Map<String, String> parseFields(String fields) {
        Map<String, String> result = new LinkedHashMap<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= fields.length(); i++) {
            char c = i < fields.length() ? fields.charAt(i) : ',';
            if (c == '{') depth++;
            else if (c == '}') depth--;
            else if (c == ',' && depth == 0) {
                String field = fields.substring(start, i).trim();
                start = i + 1;
                if (field.isEmpty()) continue;
                int brace = field.indexOf('{');
                if (brace < 0) result.put(field, null);
                else if (field.endsWith("}"))
                    result.put(field.substring(0, brace).trim(), field.substring(brace + 1, field.length() - 1));
                else throw new IllegalArgumentException("(#100) Syntax error in the fields parameter: " + fields);
            }
        }
        if (depth != 0) throw new IllegalArgumentException("(#100) Syntax error in the fields parameter: " + fields);
        return result;
    }

    private static JSONObject userObject(JSONObject user, String fields) throws JSONException {
        JSONObject result = new JSONObject().put("id", user.getString("id"));
        for (Map.Entry<String, String> field : parseFields(fields != null ? fields : "id,name").entrySet()) {
            switch (field.getKey()) {
                case "id":
                    break;
                case "name":
                    if (!user.isNull("name")) result.put("name", user.getString("name"));
                    break;
                case "picture":
                    JSONObject picture = new JSONObject();
                    for (String subField : parseFields(field.getValue() != null ? field.getValue() : "url").keySet()) {
                        if (!subField.equals("url"))
                            throw new IllegalArgumentException("(#100) Tried accessing nonexisting field (" + subField
                                    + ") on node type (ProfilePictureSource)");
                        if (!user.isNull("picture")) picture.put("url", user.getString("picture"));
                    }
                    result.put("picture", new JSONObject().put("data", picture));
                    break;
                default:
                    throw new IllegalArgumentException("(#100) Tried accessing nonexisting field (" + field.getKey()
                            + ") on node type (User)");
            }
        }
        return result;
    }

    private static List<JSONObject> friendsOf(JSONObject data, JSONObject user) throws JSONException {
        String id = user.getString("id");
        Set<String> ids = new LinkedHashSet<>();
        JSONArray own = user.optJSONArray("friends");
        if (own != null)
            for (int i = 0; i < own.length(); i++) ids.add(own.getString(i));
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject other = users.getJSONObject(i);
            JSONArray theirs = other.optJSONArray("friends");
            for (int j = 0; theirs != null && j < theirs.length(); j++)
                if (id.equals(theirs.getString(j))) ids.add(other.getString("id"));
        }
        ids.remove(id);
        List<JSONObject> friends = new ArrayList<>();
        for (String friendId : ids) {
            JSONObject friend = findUser(data, friendId);
            if (friend != null) friends.add(friend);
        }
        return friends;
    }

    private static JSONObject friendsPage(JSONObject data, JSONObject user, Bundle parameters, String fields)
            throws JSONException {
        List<JSONObject> friends = friendsOf(data, user);
        String limitParameter = parameter(parameters, "limit");
        int limit = limitParameter != null ? Integer.parseInt(limitParameter) : DEFAULT_LIMIT;
        if (limit <= 0) limit = DEFAULT_LIMIT;
        String after = parameter(parameters, "after");
        String before = parameter(parameters, "before");
        int start;
        int end;
        if (after != null) {
            start = Math.min(friends.size(), cursorIndex(after) + 1);
            end = Math.min(friends.size(), start + limit);
        } else if (before != null) {
            end = Math.min(friends.size(), cursorIndex(before));
            start = Math.max(0, end - limit);
        } else {
            start = 0;
            end = Math.min(friends.size(), limit);
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++)
            page.put(userObject(friends.get(i), fields));
        JSONObject result = new JSONObject().put("data", page);
        if (start < end) {
            JSONObject paging = new JSONObject().put("cursors",
                    new JSONObject().put("before", cursor(start)).put("after", cursor(end - 1)));
            String id = user.getString("id");
            if (end < friends.size()) paging.put("next", pageLink(id, parameters, limit, "after", cursor(end - 1)));
            if (start > 0) paging.put("previous", pageLink(id, parameters, limit, "before", cursor(start)));
            result.put("paging", paging);
        }
        return result;
    }

    private static String cursor(int index) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(String.valueOf(index).getBytes(StandardCharsets.UTF_8));
    }

    private static int cursorIndex(String cursor) {
        try {
            int index = Integer.parseInt(new String(Base64.getUrlDecoder().decode(cursor), StandardCharsets.UTF_8));
            if (index < 0) throw new IllegalArgumentException();
            return index;
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("(#100) Invalid cursor: " + cursor);
        }
    }

    private static String pageLink(String userId, Bundle parameters, int limit, String cursorName, String cursor) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority("graph.facebook.com")
                .appendPath(userId).appendPath("friends");
        for (String name : parameters.keySet()) {
            if (name.equals("access_token") || name.equals("limit") || name.equals("after") || name.equals("before"))
                continue;
            builder.appendQueryParameter(name, parameter(parameters, name));
        }
        return builder.appendQueryParameter("limit", String.valueOf(limit))
                .appendQueryParameter(cursorName, cursor).build().toString();
    }
}
