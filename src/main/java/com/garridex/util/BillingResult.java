/*
 * Pairs a response code with a message. Success means the code equals BillingHelper.RESULT_OK,
 * which is zero; every other code, including the negative local errors, is a failure.
 */
package com.garridex.util;

public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingHelper.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (" + response + ")";
    }
}
