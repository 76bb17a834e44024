// Part of the stand-in for the Facebook SDK, not a class of the SDK: the server side that the
// stand-in's login (LoginManager), its Graph API (GraphRequest) and the Firebase Authentication
// stand-in talk to, serving users and their friends from a JSON data file.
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
// "me": id of the user who logs in (the login fails when no user of "users" has it).
// "users": every user: "id" (string), "name", "picture" (url; optional), "friends" (ids; optional;
// ids not among "users" are left out).
//
// Login issues a new random token for "me"; a token stays valid for the process. Graph requests
// (GET) are answered from the file for the user whose AccessToken they carry:
//   /<id>          the user with the "fields" asked for (default "id,name"; "id" is always given,
//                  fields other than name and picture{url} are left out):
//                  {"id":..,"name":..,"picture":{"data":{"url":..}}}
//   /me/friends    that user's friends, 25 a page: {"data":[users as above]}, with
//                  "paging":{"next":url} while more remain (its "after" parameter: how many were given).
// Any other path is taken as an id.
// Errors (GraphResponse.getError()): no or unknown token: code 190; unknown id: code 100, sub code 33;
// an unreadable or missing data file: codes -1.
package com.facebook;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class GraphServer {
    private static final int PAGE_SIZE = 25;
    // Token string -> id of the user it was issued to.
    private static final Map<String, String> tokens = new HashMap<>();

    private GraphServer() {
    }

    /** Logs in the data file's "me" user; throws FacebookException when that cannot be done. */
    public static AccessToken logIn() {
        JSONObject data = readData();
        String me = data.optString("me");
        if (findUser(data, me) == null)
            throw new FacebookException("The Facebook data file names no user to log in");
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, me);
        }
        return new AccessToken(token, me);
    }

    /** The id of the user the token was issued to; null for a token never issued. */
    public static String userIdOf(String token) {
        synchronized (tokens) {
            return tokens.get(token);
        }
    }

    static GraphResponse answer(GraphRequest request) {
        String me = request.accessToken != null ? userIdOf(request.accessToken.getToken()) : null;
        if (me == null)
            return new GraphResponse(request, null, new FacebookRequestError(190, -1, "Invalid OAuth access token."));
        try {
            JSONObject data = readData();
            String path = request.graphPath.replaceFirst("^/", "");
            // Unlike the Graph API, which lists only friends who also use the app and needs the
            // user_friends permission, every friend the file lists is returned and no permission
            // is checked.
            boolean friends = path.equals("me/friends");
            // A path of plain "me" is looked up as the id "me", so it fails with code 100 unless
            // some user has that id; the Graph API resolves /me to the token's user.
            JSONObject user = findUser(data, friends ? me : path);
            if (user == null)
                return new GraphResponse(request, null, new FacebookRequestError(100, 33,
                        "Unsupported get request. Object with ID '" + path + "' does not exist"));
            String fields = request.parameters.getString("fields", "id,name");
            JSONObject body = friends ? friendsPage(data, user, request.parameters.getString("after"), fields)
                    : userObject(user, fields);
            return new GraphResponse(request, body, null);
        } catch (FacebookException | JSONException e) {
            return new GraphResponse(request, null, new FacebookRequestError(-1, -1, e.getMessage()));
        }
    }

    private static JSONObject readData() {
        String file = System.getProperty("facebook.data");
        if (file == null)
            throw new FacebookException("No Facebook data file: the system property facebook.data is not set");
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new FacebookException("Could not read the Facebook data file " + file + ": " + e);
        }
    }

    private static JSONObject findUser(JSONObject data, String id) {
        JSONArray users = data.optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && id.equals(user.optString("id", null))) return user;
        }
        return null;
    }

    private static JSONObject userObject(JSONObject user, String fields) throws JSONException {
        JSONObject result = new JSONObject().put("id", user.getString("id"));
        for (String field : fields.split(",")) {
            // put(name, null) leaves the name out
            if (field.equals("name")) result.put("name", user.opt("name"));
            else if (field.equals("picture{url}"))
                result.put("picture", new JSONObject().put("data", new JSONObject().put("url", user.opt("picture"))));
        }
        return result;
    }

    private static JSONObject friendsPage(JSONObject data, JSONObject user, String after, String fields)
            throws JSONException {
        List<JSONObject> friends = new ArrayList<>();
        JSONArray ids = user.optJSONArray("friends");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject friend = findUser(data, ids.getString(i));
            if (friend != null) friends.add(friend);
        }
        // Where the Graph API's "after" is an opaque cursor, here it is a count read as a decimal
        // integer. A count at or past the end gives an empty "data" and no paging.
        int start = after != null ? Integer.parseInt(after) : 0;
        int end = Math.min(friends.size(), start + PAGE_SIZE);
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++)
            page.put(userObject(friends.get(i), fields));
        JSONObject result = new JSONObject().put("data", page);
        if (end < friends.size())
            result.put("paging", new JSONObject().put("next", Uri.parse("https://graph.facebook.com/me/friends")
                    .buildUpon().appendQueryParameter("fields", fields)
                    .appendQueryParameter("after", String.valueOf(end)).build().toString()));
        return result;
    }
}
