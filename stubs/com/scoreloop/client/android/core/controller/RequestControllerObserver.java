/*
 * Stand-in for the Scoreloop request observer: told when a controller's request has answered.
 */
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {

    void requestControllerDidReceiveResponse(RequestController controller);

    void requestControllerDidFail(RequestController controller, Exception exception);
}
