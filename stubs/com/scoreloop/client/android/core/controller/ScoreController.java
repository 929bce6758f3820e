/*
 * Stand-in for the Scoreloop score controller: submits the session user's score.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;

public class ScoreController extends RequestController {

    public ScoreController(RequestControllerObserver observer) {
        super(observer);
    }

    public void submitScore(Score score) {
        score.setUser(session().getUser());
        session().recordScore(score);
        answer();
    }
}
