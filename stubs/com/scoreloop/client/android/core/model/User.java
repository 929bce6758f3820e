/*
 * Stand-in for a Scoreloop user: a display name that the leaderboard shows.
 */
package com.scoreloop.client.android.core.model;

public class User {

    private String displayName;

    public User(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
