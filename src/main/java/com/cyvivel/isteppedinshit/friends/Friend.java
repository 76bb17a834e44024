package com.cyvivel.isteppedinshit.friends;

/**
 * A Facebook user: the app-scoped id, the name and the url of the profile picture.
 */
public class Friend {
    private final String id;
    private final String name;
    private final String photoUrl;

    public Friend(String id, String name, String photoUrl) {
        this.id = id;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
