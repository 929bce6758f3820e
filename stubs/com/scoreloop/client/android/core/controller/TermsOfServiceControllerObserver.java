/*
 * Stand-in for the Scoreloop terms observer: told the user's answer to the terms.
 */
package com.scoreloop.client.android.core.controller;

public interface TermsOfServiceControllerObserver {

    void termsOfServiceControllerDidFinish(TermsOfServiceController controller, Boolean accepted);
}
