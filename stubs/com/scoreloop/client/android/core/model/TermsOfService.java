/*
 * Stand-in for the Scoreloop terms of service: whether the user has answered, and how.
 */
package com.scoreloop.client.android.core.model;

public class TermsOfService {

    public enum Status { UNKNOWN, ACCEPTED, REJECTED }

    private Status status = Status.UNKNOWN;

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
