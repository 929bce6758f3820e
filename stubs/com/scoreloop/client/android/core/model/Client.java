/*
 * Stand-in for the Scoreloop client: its leaderboard server can't be had, so the controllers in
 * this package tree keep the scores in memory, in the session that init opens.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;

import java.util.Properties;

public class Client {

    /**
     * Opens a new session for the device's user; the game secret and settings name the game on
     * the real server and are not needed in memory.
     */
    public static void init(Context context, String gameSecret, Properties settings) {
        Session.currentSession = new Session(new User("Player"));
    }
}
