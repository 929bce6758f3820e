/*
 * Stand-in for a Scoreloop score: a result in a game mode, made by a user.
 */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {

    private final Double result;
    private Integer mode = 0;
    private User user;

    /**
     * The context holds extra data that the real server keeps; nothing reads it here.
     */
    public Score(Double result, Map<String, Object> context) {
        this.result = result;
    }

    public Double getResult() {
        return result;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
