/*
 * Stand-in for the Scoreloop terms controller: asks the user with a plain dialog, sets the
 * session's terms status and reports the answer.
 */
package com.scoreloop.client.android.core.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

public class TermsOfServiceController {

    private final TermsOfServiceControllerObserver observer;

    public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
        this.observer = observer;
    }

    public void query(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Accept the leaderboard's terms of service to share your scores?")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> answer(true))
                .setNegativeButton("Decline", (dialog, which) -> answer(false))
                .show();
    }

    private void answer(boolean accepted) {
        Session.getCurrentSession().getUsersTermsOfService()
                .setStatus(accepted ? TermsOfService.Status.ACCEPTED : TermsOfService.Status.REJECTED);
        observer.termsOfServiceControllerDidFinish(this, accepted);
    }
}
