/*
 * Stand-in for a billing result: the store's response code.
 */
package com.util;

public class ResultBillingOperations {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private final int response;

    public ResultBillingOperations(int response) {
        this.response = response;
    }

    static ResultBillingOperations ok() {
        return new ResultBillingOperations(BILLING_RESPONSE_RESULT_OK);
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
