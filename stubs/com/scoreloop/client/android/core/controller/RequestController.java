/*
 * Stand-in for the Scoreloop request controller: a request to the in-memory leaderboard of the
 * current session, answered to its observer at once.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;

public abstract class RequestController {

    private final RequestControllerObserver observer;

    RequestController(RequestControllerObserver observer) {
        this.observer = observer;
    }

    Session session() {
        return Session.getCurrentSession();
    }

    void answer() {
        observer.requestControllerDidReceiveResponse(this);
    }
}
