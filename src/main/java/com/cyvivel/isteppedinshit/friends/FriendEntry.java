package com.cyvivel.isteppedinshit.friends;

import java.util.Date;

/**
 * A friend entry. contains the time allowed and opt-in value
 */
public class FriendEntry {
    /**
     * Null until allowed times are loaded; the countdown view shows loading meanwhile.
     */
    private Date allowedUntil;
    /**
     * Null until followed ids are loaded; the row shows a spinner instead of the switch.
     */
    private Boolean followed;
    private Friend person;

    /**
     * The constructor
     *
     * @param person the person user
     */
    FriendEntry(Friend person) {
        if (person == null) throw new IllegalArgumentException("person");
        this.person = person;
    }

    public Date getAllowedUntil() {
        return allowedUntil;
    }

    public Boolean getFollowed() {
        return followed;
    }

    public Friend getPerson() {
        return person;
    }

    public void setAllowedUntil(Date allowedUntil) {
        this.allowedUntil = allowedUntil;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }
}
